/*
 * Shows the alarm screen for one prayer time. It reads the prayer name and time from the launching
 * intent's "type" and "time" extras, shows the date, city and prayer, and posts a status
 * notification. It then stops BackgroundSoundService and, when the stored per-prayer notify
 * position is nonzero, plays the bundled azan sound. The single player in mMediaPlayer is shared
 * by playSound, the stop-touch listener, the up-arrow handler and onDestroy, and onDestroy is
 * where it is always released.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.dm.apps.qiblacompass.prayertimes.receiver.AlarmReceiver;
import com.dm.apps.qiblacompass.prayertimes.receiver.BackgroundSoundService;
import com.dm.apps.qiblacompass.prayertimes.support.LogUtils;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;

import java.text.ParseException;

public class ActivityAlarm extends AppCompatActivity {


    ActionBar actionBar;
    Typeface tf;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    TextView txt_date, txt_name, txt_type, txt_location;
    ImageView stopAlarm;
    String type_nawaz;
    Intent alarmIntent;
    String alarms = "";
    private TextView txt_actionTitle;
    private MediaPlayer mMediaPlayer;

    private PendingIntent pendingIntent;
    int id =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm);
        setupActionbar();

        // The same light font is applied to the date, location and prayer text views below.
        tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        Bundle bundle = getIntent().getExtras();


        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date.setTypeface(tf);
        // getTimeDate(0) can throw ParseException, which is only printed, so the date view keeps
        // its layout text and setup goes on.
        try {
            txt_date.setText(Utils.getInstance(ActivityAlarm.this).getTimeDate(0));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        alarmIntent = new Intent(this, AlarmReceiver.class);

        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_location = (TextView) findViewById(R.id.txt_location);
        String cityName = Utils.getInstance(ActivityAlarm.this).loadString(Utils.USER_CITY);
        String cntryName = Utils.getInstance(ActivityAlarm.this).loadString(Utils.USER_COUNTRY);
        txt_location.setText( getString(R.string.lblcitycountry ,cityName,cntryName));
        txt_location.setTypeface(tf);

        txt_type.setTypeface(tf);
        if (bundle != null) {
            type_nawaz = bundle.getString("type");

            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + type_nawaz + " " + getString(R.string.alarm)+ "</font>"));

            String time = bundle.getString("time");
            // Both extras must be present; if either is missing the prayer line keeps its layout
            // text and no notification is posted.
            if (time != null && type_nawaz != null) {
                txt_type.setText(time +", "+ type_nawaz);
                generateNotification(this, time, type_nawaz);
            }
        }


        stopAlarm = (ImageView) findViewById(R.id.stopAlarm);
        stopAlarm.setOnTouchListener(new StopAlarmTouchListener());
        // Stops any sound the service is playing before this screen decides whether to start its
        // own player.
        stopService (new Intent(ActivityAlarm.this, BackgroundSoundService.class));

        // Preference keys are the prayer type plus a suffix, so type "Fajr" reads
        // "Fajralarmnotify" here and "Fajralarmnotifypos" below.
        alarms = Utils.getInstance(ActivityAlarm.this).loadString(type_nawaz + "alarmnotify");

        LogUtils.i(Utils.getInstance(ActivityAlarm.this).getInt(type_nawaz + "alarmnotifypos") + " alarms " + alarms);

        // A stored position of 0 means no sound for this prayer, and any other value plays the
        // azan.
        if (Utils.getInstance(ActivityAlarm.this).getInt(type_nawaz + "alarmnotifypos") != 0) {

            playSound(this);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The reference is cleared only when the player was still playing, and that player is
            // released. A player that already finished keeps its reference for onDestroy.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;

                }
            }
            // Stopping the service and finishing with a slide-out animation matches what the back
            // key does.
            stopService (new Intent(ActivityAlarm.this, BackgroundSoundService.class));
            ActivityAlarm.this.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the toolbar's own title so the custom toolbar_title view shows the fixed text, and
     * turns on the up arrow handled in onOptionsItemSelected.
     */
    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);

        txt_actionTitle.setText("Prayer Time Alarm");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onDestroy() {
        // The player is released whether or not it is still playing, which also covers one that
        // was stopped by the touch listener but never released.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        stopService (new Intent(ActivityAlarm.this, BackgroundSoundService.class));
        super.onDestroy();
    }

    /**
     * Posts with notification id 0, so each call replaces the previous one. Tapping it opens
     * ActivityAlarm with no extras, so that screen posts nothing new. setAutoCancel(false) keeps
     * the notification after the tap.
     */
    private static void generateNotification(Context context, String time, String type) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);

        Intent intent = new Intent(context, ActivityAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setContentTitle(title)
                .setContentText(time + "," + type)
                .setContentIntent(pendingIntent)
                .build();

        notificationManager.notify(0, notification);
    }


    /**
     * The "azan" preference is shown in a toast and logged, then parsed as an int.
     * Integer.parseInt throws NumberFormatException if the stored text is not an integer.
     */
    private void playSound(Context context) {

        mMediaPlayer = new MediaPlayer();
        LogUtils.i("playSound Called : ");
        String str = Utils.getInstance(ActivityAlarm.this).loadString("azan");
        Toast.makeText(ActivityAlarm.this,str,Toast.LENGTH_LONG).show();
        Log.e("Azaan",str);
        int AzaanPos = Integer.parseInt(str);

        if(AzaanPos>0){
            AzaanPos = Integer.parseInt(str);
        }

        LogUtils.i(Utils.getInstance(ActivityAlarm.this).getInt(type_nawaz + "alarmnotifypos") + " alarms " + type_nawaz);

        // MediaPlayer.create returns an already prepared player, so start() can follow without
        // prepare(). This replaces the player created at the top of the method, which is released.
        mMediaPlayer.release();
        mMediaPlayer = MediaPlayer.create(ActivityAlarm.this, R.raw.azan1);
        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        // Playback starts only when the music stream volume is above zero. At zero the prepared
        // player stays idle until onDestroy releases it.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume != 0) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.start();

        }
    }

    /**
     * Stops the service and finishes the activity before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        stopService (new Intent(ActivityAlarm.this, BackgroundSoundService.class));
        ActivityAlarm.this.finish();
        super.onBackPressed();
    }


    /**
     * Any touch event on the stop image, including the first down event, stops playback and closes
     * the screen. Returning false leaves the event unconsumed. Releasing the player is left to
     * onDestroy.
     */
    class StopAlarmTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent me) {


            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();

                }
            }

            ActivityAlarm.this.finish();
            return false;
        }
    }
}
