/*
 * Runs the app once outside the test suite. main starts a ShopServer on any free port, publishes
 * its address through the zackone.host property, then runs launch under JUnit so that Robolectric
 * provides the device. launch opens the launcher activity and follows it into the next one. It
 * waits until the product name shows, then prints every visible text and saves a screenshot.
 * runDevice advances the main looper and starts queued services, which Robolectric would otherwise
 * leave unstarted.
 */
package de.fenmelix.zackone;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import de.fenmelix.zackone.control.ClockDrawable;
import keystorestub.AndroidKeyStoreProvider;
import shopstub.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android would, with Robolectric as the device: the shop server stand-in on a
 * free localhost port, the device key store stand-in, then the manifest's launcher activity. Prints the
 * texts on screen and saves target/zackone.png. Not a test: the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Launcher {

    public static void main(String[] args) throws Exception {
        ShopServer server = ShopServer.start(0);
        // Set before the run, so the app reads it when its classes load in the sandbox.
        System.setProperty("zackone.host", server.baseUrl());
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        // Exits non-zero if launch failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AndroidKeyStoreProvider.install();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(launch);
        // Startup loads the deal, then opens ZackOne
        Intent next = null;
        // At most 200 rounds of at least 50 ms each; next stays null if Startup never starts
        // another activity.
        for (int i = 0; i < 200 && next == null; i++) {
            runDevice();
            next = shadowOf(activity).getNextStartedActivity();
        }
        activity = start(next);
        // No round limit: this waits for as long as the product name is empty.
        while (((TextView) activity.findViewById(R.id.productName)).getText().length() == 0) {
            runDevice();
        }
        // One more round lets work queued by the filled-in screen finish before drawing.
        runDevice();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view's size comes from the w360dp-h740dp qualifiers, and NATIVE graphics mode
        // makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/zackone.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws Exception {
        // The activity class is loaded by name from the intent's component, so any activity the
        // app starts can be built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, and each service that was started, as the device would. */
    private static void runDevice() throws Exception {
        // The sleep gives background threads time to post their results before the looper runs
        // them.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Robolectric only records started services. Each one is created and given one start
        // command, and this repeats until none are queued, including services started meanwhile.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
    }

    private static void print(View view) throws Exception {
        // A hidden view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view.getBackground() instanceof ClockDrawable) {
            // ClockDrawable draws its text itself, so the private text field is read by
            // reflection.
            Field text = ClockDrawable.class.getDeclaredField("text");
            text.setAccessible(true);
            System.out.println(text.get(view.getBackground()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
