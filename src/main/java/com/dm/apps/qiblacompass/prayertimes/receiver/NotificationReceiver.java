/*
 * Handles a prayer-time broadcast carrying "type", "time" and "id". It posts a notification titled
 * with the app name and reading "type time", and tapping it opens ActivityPrayerTime. If
 * BackgroundSoundService is not already running, it starts the service and schedules a stop for 20
 * seconds later. When the vibrate setting is on, it also switches the ringer to vibrate mode. The
 * running check goes through Utils.isMyServiceRunning both before the start and before the delayed
 * stop.
 */
package com.dm.apps.qiblacompass.prayertimes.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dm.apps.qiblacompass.prayertimes.ActivityPrayerTime;
import com.dm.apps.qiblacompass.prayertimes.R;
import com.dm.apps.qiblacompass.prayertimes.support.LogUtils;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;

public class NotificationReceiver extends BroadcastReceiver {
    String time;
    String type;
    public static MediaPlayer mMediaPlayer;
    int id;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        try {
            // A broadcast without extras throws NullPointerException here, which the empty catch
            // absorbs, so nothing is posted.
            LogUtils.i(extras.getString("type") + " " + "NotificationReceiver" + " " + extras.getString("time") + " noti " + extras.getInt("id"));
            // Both extras must be present, unlike AlarmReceiver, which accepts either one.
            if (extras.getString("type") != null && extras.getString("time") != null) {
                type = extras.getString("type");
                time = extras.getString("time");


                Log.e("Time---------------->", time + " " + type);
                // A missing "id" gives 0. A later broadcast with the same id replaces that
                // notification instead of adding another.
                id = extras.getInt("id");
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.mipmap.ic_launcher
                );

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(context.getString(R.string.app_name)).setLargeIcon(bitmap)
                            .setContentText(type + " " + time).setAutoCancel(true);
                } else {
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bitmap).
                            setContentTitle(context.getString(R.string.app_name)).
                            setAutoCancel(true).setContentText(type + " " + time);
                }


                LogUtils.i("NotificationReceiver onReceive isMyServiceRunning " + Utils.getInstance(context).isMyServiceRunning(BackgroundSoundService.class));
                // Skipping the start while the service runs keeps a single playback. A second
                // start would reach onStartCommand again and create another player.
                if (!Utils.getInstance(context).isMyServiceRunning(BackgroundSoundService.class)) {

                    Log.e("Service Check", "Background Serivce Called...");
                    Intent service = new Intent(context, BackgroundSoundService.class);
                    context.startService(service);

                }
                // stop the azan sound after 20 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(" handler ");
                        LogUtils.i("NotificationReceiver onReceive handler isMyServiceRunning " + Utils.getInstance(context).isMyServiceRunning(BackgroundSoundService.class));
                        // Stopping the service triggers its onDestroy, which stops and releases
                        // the player.
                        if (Utils.getInstance(context).isMyServiceRunning(BackgroundSoundService.class)) {
                            Intent service = new Intent(context, BackgroundSoundService.class);
                            context.stopService(service);

                        }
                    }
                }, 20000);
                // The ringer is switched to vibrate only when the IS_VIBRATE setting is on.
                AudioManager audioM = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);

                if (Utils.getInstance(context).getBoolean(Utils.IS_VIBRATE)) {
                    audioM.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                }
                Intent repeating_intent = new Intent(context, ActivityPrayerTime.class);
                // The request code is the current time in milliseconds cast to int, so successive
                // notifications get distinct pending intents. FLAG_UPDATE_CURRENT refreshes the
                // extras of a matching intent, and FLAG_ONE_SHOT allows a single use.
                mBuilder.setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis(), repeating_intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // One notification is kept per id: two broadcasts with id 3 leave one notification
                // showing the later text.
                notificationManager.notify(id, mBuilder.build());


            }

        } catch (NullPointerException e) {

        }

    }


}
