/*
 * Plays the azan in a started service. onCreate loads the stored audio URI and selection position,
 * and each start command creates a MediaPlayer for that URI or for the bundled R.raw.azan1 and
 * starts it. onDestroy stops and releases the player, and onBind returns null, so the service
 * cannot be bound.
 */
package com.dm.apps.qiblacompass.prayertimes.receiver;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.dm.apps.qiblacompass.prayertimes.R;
import com.dm.apps.qiblacompass.prayertimes.support.LogUtils;
import com.dm.apps.qiblacompass.prayertimes.util.PreferencesValue;

public class BackgroundSoundService extends Service {


    MediaPlayer player;
    public int aud_pos;
    Uri aud_uri;
    String str_uri;


    public void onStop() {

    }


    public void onPause() {

    }

    /**
     * The player is stopped only while it is playing, but it is released whenever one exists.
     */
    public void onDestroy() {
        if (player != null && player.isPlaying()){
            player.stop();
        }
        if (player != null) player.release();
    }

    @Override
    public void onLowMemory() {

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public IBinder onUnBind(Intent arg0) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        LogUtils.i("BackgroundSoundService onCreate " );
        Log.e("BackgroundSoundService","BackgroundSoundService onCreate ");
        // Both values are read once per service instance, so a selection changed while the service
        // runs takes effect only when it is next created.
        str_uri = PreferencesValue.getSelectItemName(PreferencesValue.AUDIO, this);
        aud_pos= PreferencesValue.getSelectInt(PreferencesValue.AUDIO_POS,this);

    }

    public void onStart(Intent intent, int startId) {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        // a stored audio selection is played, otherwise the bundled azan
        if (aud_pos != 0 && str_uri!=null ) {
            aud_uri = Uri.parse(str_uri);
            player = MediaPlayer.create(getApplicationContext(), aud_uri);
            Log.e("MP3 PATH---------->",str_uri+"");
            // A stored file that was deleted or can't be played gives null: the bundled azan plays.
            if (player == null) player = MediaPlayer.create(this, R.raw.azan1);
            player.start();
        }
        else{
            player = MediaPlayer.create(this, R.raw.azan1);
            player.start();
        }



      // START_STICKY asks the system to recreate the service after it is killed and call
      // onStartCommand again.
      return START_STICKY;
    }


    /**
     * Drops the last number characters, returning null and empty strings unchanged; number must
     * not exceed the length or substring throws. For example, ("azan.mp3", 4) gives "azan".
     */
    public String removeLast(String s, int number) {
        return ((s == null || s.isEmpty()) ? s : (s.substring(0, s.length() - number)));
    }

}
