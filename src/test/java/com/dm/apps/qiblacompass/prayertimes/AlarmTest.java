/*
 * Drives the prayer-time list under Robolectric. Clicks schedule and cancel entries in the shadow
 * AlarmManager, and firing an entry is followed through the receivers to the alarm screen, the
 * posted notification and the sound service. The last MediaPlayer created shows whether audio
 * plays. setUp stores a Makkah location and the Asia/Riyadh zone before any activity is built, and
 * registers the media provider and create listener that every test relies on. Further tests check
 * that receivers ignore intents without the expected extras, and that Firebase pushes post
 * notifications unless REMOVE_ADS is set.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.firebase.MyFireBaseMessagingService;
import com.dm.apps.qiblacompass.prayertimes.receiver.AlarmReceiver;
import com.dm.apps.qiblacompass.prayertimes.receiver.BackgroundSoundService;
import com.dm.apps.qiblacompass.prayertimes.receiver.NotificationReceiver;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;
import com.dm.apps.qiblacompass.prayertimes.util.PreferencesValue;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private Application app;
    private Utils utils;
    /**
     * Every MediaPlayer created during a test, in creation order, so the last element is the
     * newest player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        utils = Utils.getInstance(app);
        // Stored before any activity is built; the alarm screen later shows the city and country
        // saved here.
        utils.saveString(Utils.USER_LAT, "21.4225");
        utils.saveString(Utils.USER_LNG, "39.8262");
        utils.saveString(Utils.USER_CITY, "Makkah");
        utils.saveString(Utils.USER_COUNTRY, "Saudi Arabia");
        utils.saveString("timezone", "Asia/Riyadh");
        // Every data source reports a 1000 ms duration with no preparation delay, so the shadow
        // player can load any file; the listener records each new player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private View row(ActivityPrayerTime activity, int position) {
        ListView list = activity.findViewById(R.id.lv_gridview);
        // A null convertView forces a new row, so it reflects the adapter's current state after a
        // click rather than a stale view.
        return list.getAdapter().getView(position, null, list);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int drawable(View row) {
        // The resource id the image's drawable was created from, compared with alarm_on and
        // alarm_off.
        return shadowOf(((ImageView) row.findViewById(R.id.btn_alarm)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bellSchedulesAlarmThatOpensTheAlarmScreenWithSound() throws Exception {
        // These preference values are set before the activity is built, so they are in place at
        // setup.
        utils.pref.edit().putInt("Fajralarmnotifypos", 1).putString("azan", "1").commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActivityPrayerTime activity = Robolectric.buildActivity(ActivityPrayerTime.class).setup().get();
        // Row 0 is the Fajr row, as the extras and the stored key checked below show.
        row(activity, 0).findViewById(R.id.btn_alarm).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(0, shadowOf(alarm.operation).getRequestCode());
        assertEquals("tru", utils.loadString("Fajr"));
        assertEquals(R.drawable.alarm_on, drawable(row(activity, 0)));
        // A time already past today moves to tomorrow: the alarm is always within the next day.
        long now = System.currentTimeMillis();
        // The lower bound allows a minute of slack for an alarm set within the current minute.
        assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + 24 * 3600000L);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        String time = ((TextView) row(activity, 0).findViewById(R.id.time)).getText().toString();
        // The trigger's hour and minute in the default zone must equal the row's time in 24-hour
        // form; for example, a row showing "05:07 AM" expects "05:07".
        assertEquals(utils.changeTimeFormat(time), String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));

        alarms().fireAlarm(alarm);
        // Runs what the receiver posted to the main thread before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAlarm.class.getName(), screen.getComponent().getClassName());
        assertEquals("Fajr", screen.getStringExtra("type"));

        // Built from the very intent the receiver started, so its extras reach the alarm screen.
        ActivityAlarm alarmScreen = Robolectric.buildActivity(ActivityAlarm.class, screen).setup().get();
        assertEquals(time + ", Fajr", ((TextView) alarmScreen.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("Makkah, Saudi Arabia", ((TextView) alarmScreen.findViewById(R.id.txt_location)).getText().toString());
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // A bare ACTION_DOWN, not a click, is what the stop control is checked against here.
        alarmScreen.findViewById(R.id.stopAlarm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(alarmScreen.isFinishing());
        assertEquals(false, player.isPlaying());

        // Tapping again cancels it.
        row(activity, 0).findViewById(R.id.btn_alarm).performClick();
        // An empty list shows that the second tap cancelled the same pending intent it had
        // scheduled.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("fals", utils.loadString("Fajr"));
        assertEquals(R.drawable.alarm_off, drawable(row(activity, 0)));
    }

    @Test
    public void checkBoxSchedulesNotificationThatSoundsTheAzanFor20Seconds() {
        ActivityPrayerTime activity = Robolectric.buildActivity(ActivityPrayerTime.class).setup().get();
        // Row 5 is Isha; its notification uses request code 12.
        row(activity, 5).findViewById(R.id.notify_button).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(12, shadowOf(alarm.operation).getRequestCode());
        assertEquals("tru", utils.loadString("Ishanotify"));
        assertTrue(((CheckBox) row(activity, 5).findViewById(R.id.notify_button)).isChecked());

        alarms().fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        String text = ((TextView) row(activity, 5).findViewById(R.id.time)).getText().toString();
        // The content text is the prayer name, a space, and the time shown in the row.
        assertEquals("Isha " + text, shadowOf(posted).getContentText().toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BackgroundSoundService.class, started).create().startCommand(0, 1);
        assertTrue(players.get(players.size() - 1).isPlaying());
        // A chosen file that is gone plays the bundled azan.
        PreferencesValue.setSelectInt(PreferencesValue.AUDIO_POS, 1, app);
        PreferencesValue.setSelectItemName(PreferencesValue.AUDIO, "/sdcard/deleted.mp3", app);
        // setDataSource on the chosen path now throws IOException, yet the latest player still
        // plays, so the service has fallen back.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("/sdcard/deleted.mp3")), new IOException());
        Robolectric.buildService(BackgroundSoundService.class, started).create().startCommand(0, 2);
        assertTrue(players.get(players.size() - 1).isPlaying());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackgroundSoundService.class);
        // The service is reported as running before the clock moves 20 seconds, after which it
        // must have been stopped.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(BackgroundSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        row(activity, 5).findViewById(R.id.notify_button).performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void broadcastsWithoutExtrasAreIgnored() {
        // One intent has no extras and the other only a type; neither starts an activity or
        // service or posts a notification.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class).putExtra("type", "Fajr"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void pushMessagePostsNotificationUnlessAdsRemoved() {
        Intent push = new Intent(app, MyFireBaseMessagingService.class).putExtra("message", "Eid Mubarak");
        // The push arrives as the service's start intent, with the message as an extra.
        Robolectric.buildService(MyFireBaseMessagingService.class, push).create().startCommand(0, 1);
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Eid Mubarak", shadowOf(posted).getContentText().toString());
        assertEquals(StartupActivity.class.getName(),
                shadowOf(shadowOf(posted.contentIntent).getSavedIntent()).getIntentClass().getName());
        // A second push, while the first is shown, opens with its own target.
        push.putExtra("message", "Ramadan").putExtra("AnotherActivity", "holidays");
        Robolectric.buildService(MyFireBaseMessagingService.class, push).create().startCommand(0, 2);
        // Each shown notification keeps its own target: only the second carries "holidays", so the
        // two pending intents were not merged.
        for (Notification shown : shadowOf(notifications()).getAllNotifications()) {
            boolean second = shadowOf(shown).getContentText().toString().equals("Ramadan");
            assertEquals(second ? "holidays" : null, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));
        }
        // Clears both, so the REMOVE_ADS check starts from no notifications.
        notifications().cancelAll();

        // With REMOVE_ADS saved as true, the same push posts nothing.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        Robolectric.buildService(MyFireBaseMessagingService.class, push).create().startCommand(0, 3);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t");
        Robolectric.buildService(MyFireBaseMessagingService.class, token).create().startCommand(0, 4);
        // The new-token intent must log, under tag "token", the token that FirebaseInstanceId
        // returns.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ShadowLog.getLogsForTag("token").get(0).msg);
    }
}
