/*
 * Calls PushBroadcastReceiver.onReceive directly with the application context and reads the posted
 * notification back through Robolectric's shadow of the NotificationManager. One test fills the
 * noticeId, contentTitle and contentText extras and checks the id, title, text, channel, small
 * icon and the activity a tap opens; the other sends an Intent with no extras and expects exactly
 * one notification, under id 0.
 */
package com.bravalio.platform.android.microend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quasavel.emperorh5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushBroadcastReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void broadcastPostsItsNotificationWhoseTapOpensMainActivity() {
        Intent push = new Intent(context, PushBroadcastReceiver.class)
                .putExtra("noticeId", 7)
                .putExtra("contentTitle", "城戰開始")
                .putExtra("contentText", "快回來守城");
        new PushBroadcastReceiver().onReceive(context, push);

        // The noticeId extra becomes the notification id, so it is looked up under 7.
        Notification notification = shadowOf(manager).getNotification(7);
        assertNotNull(notification);
        assertEquals("城戰開始", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快回來守城", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification is posted on channel "1".
        assertEquals("1", notification.getChannelId());
        assertEquals(R.drawable.platform, notification.getSmallIcon().getResId());
        // getSavedIntent returns the Intent the PendingIntent wraps; its component is the activity
        // a tap on the notification starts.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void intentWithoutExtrasStillPostsOneUnderIdZero() {
        new PushBroadcastReceiver().onReceive(context, new Intent(context, PushBroadcastReceiver.class));

        // With no extras at all the receiver still posts, and the size check shows it posts only
        // one.
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(0));
    }
}
