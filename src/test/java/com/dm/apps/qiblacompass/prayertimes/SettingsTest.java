/*
 * Checks that settings change the screens they drive. Choices made on the settings screen alter
 * the times shown and make the alarm screen play. The sound picker lists mp3 files from storage,
 * and BackgroundSoundService plays the chosen one. Empty storage shows the picker's sorry text.
 * setUp stores Cairo's place and zone, sets up MediaPlayer so playback works without real media,
 * and records every player in players so tests can inspect the newest.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.apps.qiblacompass.prayertimes.receiver.BackgroundSoundService;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils utils = Utils.getInstance(app);
        utils.saveString(Utils.USER_LAT, "30.0444");
        utils.saveString(Utils.USER_LNG, "31.2357");
        utils.saveString("timezone", "Africa/Cairo");
        // Any data source is reported as 1000 ms long with no preparation delay, so players can
        // start without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Players are kept in creation order; tests read the last one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    /**
     * Returns one row's time text by building its view from the adapter; row 0 is Fajr.
     */
    private static String time(ActivityPrayerTime activity, int row) {
        ListView list = activity.findViewById(R.id.lv_gridview);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.time)).getText().toString();
    }

    /**
     * Searches only the group's direct children by title and fails with that title if none
     * matches; nested groups are passed in explicitly, as with the Fajr group below.
     */
    private static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            if (title.equals(String.valueOf(group.getPreference(i).getTitle()))) return group.getPreference(i);
        }
        throw new AssertionError(title);
    }

    /**
     * Mimics a user choice: a listener, if any, sees the value first and can refuse it; only an
     * accepted value, or one with no listener, is stored with setValue.
     */
    private static void choose(Preference preference, String value) {
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        if (listener == null || listener.onPreferenceChange(preference, value)) ((ListPreference) preference).setValue(value);
    }

    @Test
    public void chosenSettingsChangeTimesAndSoundTheAlarm() throws Exception {
        // Fajr is read before any setting changes, in the default 12-hour format.
        String fajrBefore = time(Robolectric.buildActivity(ActivityPrayerTime.class).setup().get(), 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preferences belong to a SettingsFragment in settings_container, reached through the
        // platform fragment manager.
        PreferenceScreen screen = ((SettingsActivity.SettingsFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settings_container)).getPreferenceScreen();
        // "1" is the 24-hour format, as the pattern check on fajrAfter confirms.
        choose(find(screen, app.getString(R.string.pref_time_format)), "1");
        choose(find(screen, app.getString(R.string.pref_method)), "2"); // ISNA: Fajr at 15 degrees, later
        // The alarm-sound preference sits inside the Fajr group, so that group is found first.
        choose(find((PreferenceGroup) find(screen, "Fajr"), app.getString(R.string.pref_alarm_sound)), "1");

        String fajrAfter = time(Robolectric.buildActivity(ActivityPrayerTime.class).setup().get(), 0);
        assertTrue(fajrAfter, fajrAfter.matches("\\d\\d:\\d\\d"));
        // changeTimeFormat brings both times to HH:mm, so string order is time order; a result
        // above zero means the new Fajr is later.
        int later = Utils.getInstance(app).changeTimeFormat(fajrAfter).compareTo(Utils.getInstance(app).changeTimeFormat(fajrBefore));
        assertTrue(fajrBefore + " / " + fajrAfter, later > 0);

        // The alarm screen receives the prayer name and its time as extras; the newest player must
        // be playing once it has started.
        Robolectric.buildActivity(ActivityAlarm.class, new Intent(app, ActivityAlarm.class)
                .putExtra("type", "Fajr").putExtra("time", fajrAfter)).setup();
        assertTrue(players.get(players.size() - 1).isPlaying());

        // The azan-file preference carries an intent aimed at the sound picker.
        Intent file = find(screen, app.getString(R.string.pref_azan_file)).getIntent();
        assertEquals(ActivitySoundSelection.class.getName(), file.getComponent().getClassName());
    }

    @Test
    public void soundSelectionListsMp3FilesAndTheChosenOnePlays() throws Exception {
        // Two mp3 files in different folders and one txt file are created; a count of 2 means the
        // scan reaches beyond Music and skips other extensions.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        new File(music, "adhan.mp3").createNewFile();
        new File(Environment.getExternalStorageDirectory(), "makkah.mp3").createNewFile();
        new File(music, "notes.txt").createNewFile();
        ActivitySoundSelection activity = Robolectric.buildActivity(ActivitySoundSelection.class).setup().get();
        ListView list = activity.findViewById(R.id.gridviewimage);
        // The file scan finishes in the background, so the test waits for the adapter.
        LocationTest.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Choosing a row stores its path under AUDIO and closes the picker.
        shadowOf(list).performItemClick(0);
        String chosen = (String) list.getAdapter().getItem(0);
        assertEquals(chosen, Utils.getInstance(app).pref.getString("AUDIO", ""));
        assertTrue(activity.isFinishing());

        // With AUDIO_POS set to 1, the service is expected to play the path stored under AUDIO.
        Utils.getInstance(app).pref.edit().putInt("AUDIO_POS", 1).commit();
        // startCommand passes no flags and start id 1.
        Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 1);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // The shadow records the data source in the same form toDataSource builds, so this
        // compares the URI that was set.
        assertEquals(DataSource.toDataSource(app, Uri.parse(chosen)), shadowOf(player).getDataSource());
    }

    @Test
    public void emptyStorageShowsTheSorryText() throws Exception {
        // No files are created here, so the scan finds nothing and the adapter stays null rather
        // than empty.
        ActivitySoundSelection activity = Robolectric.buildActivity(ActivitySoundSelection.class).setup().get();
        LocationTest.waitFor(() -> activity.sorryTxt.getVisibility() == View.VISIBLE);
        assertEquals(null, ((ListView) activity.findViewById(R.id.gridviewimage)).getAdapter());
    }
}
