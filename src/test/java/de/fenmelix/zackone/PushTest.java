/*
 * Tests push registration and message delivery. Robolectric only records started services, so
 * runService takes the next recorded start intent and runs the given service on it. The first test
 * registers, waits for the token in the app's preferences and at the stub server, and re-registers
 * directly. It then restarts the server on the same port and checks that a new app start sends the
 * same token again. The second test delivers the receive broadcast with push off and then on, and
 * checks that a notification with the message's title and text appears only once push is on.
 */
package de.fenmelix.zackone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;
import java.util.List;

import de.fenmelix.zackone.control.task.GCMRegisterTask;
import de.fenmelix.zackone.service.GCMIntentService;
import de.fenmelix.zackone.service.RegistrationIntentService;
import de.fenmelix.zackone.util.GCM;
import shopstub.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    @Test
    public void registrationStoresTheTokenAndASecondStartResendsIt() throws Exception {
        startApp();
        runService(RegistrationIntentService.class);
        // The token is read from the app's private preferences under "registration_id", and
        // runUntil retries while it is still null.
        String token = runUntil(() -> app.getSharedPreferences("de.fenmelix.zackone", Context.MODE_PRIVATE)
                .getString("registration_id", null));
        runUntil(() -> server.subscriberTokens().contains(token));
        // the server answers "true", which HttpConnection reads as "true\r": that is a success
        assertTrue(new GCMRegisterTask(app).execute(GCM.getRegistrationInfo(app)).get());

        // the server restarts and forgets its subscribers; the next start of the app sends the token again
        int port = URI.create(server.baseUrl()).getPort();
        // The new server takes the same port, so the base URL the app already holds still reaches
        // it.
        server.stop();
        server = ShopServer.start(port);
        startApp();
        // The new server's subscribers must be exactly the stored token: the start resent it, and
        // it sent no other.
        assertEquals(List.of(token), runUntil(() -> server.subscriberTokens().isEmpty() ? null : server.subscriberTokens()));
    }

    @Test
    public void aMessagePostsANotificationUnlessPushIsOff() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Push off first, so this message must post nothing.
        GCM.disable(app);
        receiveMessage();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        GCM.enable(app);
        receiveMessage();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Neuer Deal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jetzt zugreifen!", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /** A push message as the device delivers it: a broadcast to the app's receiver, which starts the listener service. */
    private void receiveMessage() {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Neuer Deal").putExtra("text", "Jetzt zugreifen!"));
        // Idling delivers the broadcast to the receiver, which records the service start that
        // runService then picks up.
        shadowOf(Looper.getMainLooper()).idle();
        runService(GCMIntentService.class);
    }

    /** Robolectric only records a started service; this runs the one recorded. */
    private void runService(Class<? extends Service> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }
}
