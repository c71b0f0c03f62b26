/*
 * Starts from empty preferences and an already posted notification, then opens the splash screen
 * and follows it; the notification must be gone afterwards. It then hands the messaging service a
 * new token and checks three results. The token is written to the "ah_firebase" preferences under
 * "regId", the topic "global" is subscribed, and the static RegistrationActivity.regId holds the
 * token.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.weltevex.www.TMTCustomer.SplashScreen.SplashAcivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new push token is kept, announced, and the registration screen subscribes to "global". */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void aNewTokenIsStoredAndTheOpenRegistrationScreenSubscribes() throws Exception {
        AppRun.device();
        AppRun.prefs().edit().clear().commit();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before notify, because a notification built for a channel id
        // needs that channel on Android 8 and later.
        notifications.createNotificationChannel(new NotificationChannel("rides", "Rides", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.notify(1, new Notification.Builder(app, "rides").setContentTitle("Driver assigned").build());

        AppRun.follow(AppRun.open(SplashAcivity.class));
        // The count of zero shows that the splash flow cleared the posted notification.
        assertEquals(0, shadowOf(notifications).size());

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-8841");
        // idle runs the work the service posted, so the checks below see its results.
        AppRun.idle();
        assertEquals("token-8841", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));
        assertEquals("token-8841", RegistrationActivity.regId);
    }
}
