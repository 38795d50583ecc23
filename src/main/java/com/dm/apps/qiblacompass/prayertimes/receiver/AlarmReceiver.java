/*
 * Handles an alarm broadcast carrying "type" and "time" extras. When either extra is present, it
 * gives an optional short vibration and opens ActivityAlarm with both values.
 */
package com.dm.apps.qiblacompass.prayertimes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.dm.apps.qiblacompass.prayertimes.ActivityAlarm;
import com.dm.apps.qiblacompass.prayertimes.support.LogUtils;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;

public class AlarmReceiver extends BroadcastReceiver {
    String type;
    String time;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        try {


            // With no extras this first getString throws NullPointerException, which the empty
            // catch absorbs, so the broadcast is ignored.
            LogUtils.i(extras.getString("type") + " AlarmReceiver " + extras.getString("time") + " noti " + extras.getInt("id"));
            // Either extra alone is enough, and the other is passed on as null.
            if (extras.getString("type") != null || extras.getString("time") != null) {
                type = extras.getString("type");
                time = extras.getString("time");

                if (Utils.getInstance(context).getBoolean(Utils.IS_VIBRATE)) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 30 milliseconds, only when the IS_VIBRATE setting is on.
                    vibrator.vibrate(30);
                }
                Intent intent2 = new Intent(context, ActivityAlarm.class);
                // A receiver context has no activity task, so NEW_TASK is required to start an
                // activity from it.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("type", type);
                intent2.putExtra("time", time);
                context.startActivity(intent2);

            }
        } catch (NullPointerException e) {

        }
    }
}
