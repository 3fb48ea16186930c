/*
 * Sets up every app test on a Robolectric device: a ShopServer on one free localhost port whose
 * address reaches the app through the zackone.host property, the key store provider, and the app's
 * singletons reset as a fresh process would have them. Subclasses call startApp to launch through
 * Startup into ZackOne, and they wait for asynchronous work with runUntil, which drives the main
 * looper. stopDevice stops the app's static timers and the server after each test. newProcess can
 * also be called in the middle of a test to simulate a restart that keeps prefs and key store.
 */
package de.fenmelix.zackone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import de.fenmelix.zackone.activity.Startup;
import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.Checkout;
import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.ZackProduct;
import keystorestub.AndroidKeyStoreProvider;
import shopstub.ShopServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device for the tests: a fresh shop server stand-in on localhost for each test, the key store
 * stand-in, and the app's singletons as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Chosen once when the class loads, so every test and every restarted server use the same port
     * that the host property names.
     */
    private static final int PORT = freePort();

    static {
        // URL's constants are built from it when that class loads, once per Robolectric sandbox
        System.setProperty("zackone.host", "http://localhost:" + PORT);
    }

    protected ShopServer server;
    protected ZackOneApp app;

    @Before
    public void startDevice() throws Exception {
        server = ShopServer.start(PORT);
        AndroidKeyStoreProvider.install();
        // Robolectric's MediaPlayer shadow needs info for each data source; this gives every
        // source the same fixed info, so media the app plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        app = (ZackOneApp) RuntimeEnvironment.getApplication();
        newProcess();
    }

    /** The singletons as a new process of the app makes them in ZackOneApp.onCreate; prefs and key store stay. */
    protected void newProcess() throws Exception {
        setStatic(User.class, "instance", null);
        setStatic(ZackDeal.class, "instance", null);
        // An empty product rather than null, so startApp can poll getCurrentDeal().getZid() before
        // the deal has loaded.
        setStatic(ZackDeal.class, "currentDeal", new ZackProduct());
        setStatic(Checkout.class, "checkout", null);
        // Drops the broadcast manager, so receivers registered by earlier tests' activities
        // receive nothing in this test.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        User.createInstance(app);
        ZackDeal.createInstance(app);
    }

    @After
    public void stopDevice() {
        // Both timers are static, so without stopping them here they would keep running into the
        // next test.
        ZackOneApp.stopCountdown();
        ZackOneApp.stopCheckoutTimer();
        server.stop();
    }

    /** Starts the app from its launcher activity and follows Startup into the deal screen. */
    protected ActivityController<ZackOne> startApp() {
        Activity startup = Robolectric.buildActivity(Startup.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent next = runUntil(() -> shadowOf(startup).getNextStartedActivity());
        ActivityController<ZackOne> zackOne = Robolectric.buildActivity(ZackOne.class, next).setup();
        // Returns true or null, because runUntil treats null as not yet met.
        runUntil(() -> ZackDeal.getInstance().getCurrentDeal().getZid() != null && zackOne.get().findViewById(R.id.productName) != null ? true : null);
        return zackOne;
    }

    /** Runs the main looper until the condition gives a non-null, non-false value, and returns it. */
    protected static <T> T runUntil(Callable<T> condition) {
        try {
            // 400 rounds of 25 ms give the ten seconds that the failure message names; each round
            // first runs all due main-looper tasks, then checks the condition.
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            // Checked and runtime exceptions from the condition end the wait at once as a test
            // failure rather than being retried.
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static int freePort() {
        // Port 0 lets the OS pick a free port; the socket closes again so ShopServer can bind that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
