/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming message into a local
 * notification, while a refreshed registration token is fetched and only logged. onMessageReceived
 * logs the message, reads the "message", "image" and "AnotherActivity" data entries and decodes
 * the launcher icon. It then hands these to sendNotification unless the FastSave flag "REMOVE_ADS"
 * is true. sendNotification registers the channel on Android 8.0 and later and builds a tap intent
 * that opens StartupActivity carrying "AnotherActivity". It posts the notification under a random
 * ID from 0 to 999.
 */
package com.dm.apps.qiblacompass.prayertimes.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.R;
import com.dm.apps.qiblacompass.prayertimes.StartupActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FireBaseMessageService";
    /**
     * Set to "id_product" on each sendNotification call; the builder and the channel share this
     * ID, which Android 8.0 and later need before the notification can show.
     */
    String channel_id;
    /**
     * Holds the launcher icon decoded on each message and passed in as the notification's large
     * icon.
     */
    Bitmap bitmap;


    public static final String FIRE_BASE_TOKEN = "fire_base_token";


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        // the token is only logged
        Log.d("token", token + "");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();
        Log.d(TAG, "From: " + from);

        // The data map is logged only when non-empty, and the body is logged only for messages
        // that carry a notification payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Each value is null when its key is absent, and the nulls pass on to sendNotification
        // unchanged.
        String message = remoteMessage.getData().get("message");
        String image = remoteMessage.getData().get("image");
        String AnotherActivity = remoteMessage.getData().get("AnotherActivity");
        try {
            bitmap = BitmapFactory.decodeResource(
                    getResources(),
                    R.mipmap.ic_launcher
            );
            // FastSave must be initialised with the application context before its instance is
            // read; the notification is posted only while the stored boolean "REMOVE_ADS" is false
            // or absent, since the default is false.
            FastSave.init(getApplicationContext());
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false) ) {
                sendNotification(message, bitmap, AnotherActivity);
            }
        } catch (Exception e) {
            // Any exception while decoding the icon, reading the preference or posting is printed
            // and swallowed, so that message produces no notification.
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");

        }
    }

    private void sendNotification(String message, Bitmap bitmap, String AnotherActivity) {

        channel_id = "id_product";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channel_id);

        // Channels exist only from API 26. Creating one with an ID that already exists does not
        // add a second channel, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Product", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Notifications regarding our products");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(channel_id);
        }

        Intent intent = new Intent(this, StartupActivity.class);
        // If StartupActivity is already in the task, the activities above it are finished before
        // it is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", AnotherActivity);
        // The notification's ID is also the request code, so each notification keeps its own
        // extras rather than reusing the pending intent of one still shown.
        int notificationId = getRandomInteger(1000, 0);
        // FLAG_ONE_SHOT makes the pending intent usable for a single tap only.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On API 21 and later this is R.drawable.ic_state_notify, otherwise the launcher icon.
        int icon = getNotificationIcon();

        mBuilder.setLargeIcon(bitmap);
        mBuilder.setSmallIcon(icon);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText(message);
        // BigTextStyle shows the full message when the notification is expanded, while the
        // collapsed view keeps the single content line.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // Tapping the notification also removes it.
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(defaultSoundUri);
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId /* ID of notification */, mBuilder.build());

    }

    /**
     * Returns a value from minimum up to, but not including, maximum, and takes maximum as the
     * first argument. Because Math.random() is below 1, the call (1000, 0) gives a product under
     * 1000, which the cast truncates to 0..999.
     */
    public int getRandomInteger(int maximum, int minimum) {
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    /**
     * From API 21 status-bar icons are drawn as white silhouettes, so the dedicated drawable is
     * used there and older versions get the launcher icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.mipmap.ic_launcher;
    }
}
