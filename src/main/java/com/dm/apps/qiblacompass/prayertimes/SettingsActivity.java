/*
 * Builds the settings screen in code inside SettingsFragment and hosts it in the activity's
 * container. The first block holds lists for time format, method, juristic rule, high-latitude
 * rule and language, a vibrate check box, the azan sound choice and a link to the sound selection
 * screen. After it comes one category per entry of R.array.prayer_array, each with two minute
 * offsets and an alarm sound. Keyed preferences are saved by the framework. The two sound lists
 * have no key and write their choice from change listeners, to PreferencesValue and to the shared
 * preferences.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dm.apps.qiblacompass.prayertimes.support.TimeSalaat;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;
import com.dm.apps.qiblacompass.prayertimes.util.PreferencesValue;

/**
 * Writes the settings the other screens read, in the default shared preferences.
 */
public class SettingsActivity extends AppCompatActivity {
    ActionBar actionBar;
    private TextView txt_actionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupActionbar();
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only the first time.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText(R.string.action_settings);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Root screen that addPrayer adds its categories to; it is set in onCreate before any
         * addPrayer call.
         */
        PreferenceScreen screen;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            screen = getPreferenceManager().createPreferenceScreen(getActivity());
            setPreferenceScreen(screen);
            // Stored as the strings 0 and 1, the values of TimeSalaat.Time24 and Time12; entries
            // of each array pair with the values by position.
            addList(screen, "timeformat", R.string.pref_time_format, R.array.time_formats, "0", 0, 1);
            // The values are the TimeSalaat method numbers 0 to 6 in order, stored as strings;
            // Karachi, stored as "1", is the default.
            addList(screen, "method", R.string.pref_method, R.array.methods, String.valueOf(TimeSalaat.Karachi),
                    TimeSalaat.Jafari, TimeSalaat.Karachi, TimeSalaat.ISNA, TimeSalaat.MWL, TimeSalaat.Makkah, TimeSalaat.Egypt, TimeSalaat.Tehran);
            addList(screen, "juristic", R.string.pref_juristic, R.array.juristics, String.valueOf(TimeSalaat.Hanafi),
                    TimeSalaat.Shafii, TimeSalaat.Hanafi);
            addList(screen, "higherLatitudes", R.string.pref_high_latitudes, R.array.high_latitudes, String.valueOf(TimeSalaat.MidNight),
                    TimeSalaat.None, TimeSalaat.MidNight, TimeSalaat.OneSeventh, TimeSalaat.AngleBased);

            ListPreference language = new ListPreference(getActivity());
            language.setKey(Utils.TAG_LANGUAGE);
            language.setTitle(R.string.pref_language);
            language.setEntries(R.array.languages);
            language.setEntryValues(R.array.language_codes);
            // With %s the summary shows the entry text of the current value.
            language.setSummary("%s");
            screen.addPreference(language);

            CheckBoxPreference vibrate = new CheckBoxPreference(getActivity());
            vibrate.setKey(Utils.IS_VIBRATE);
            vibrate.setTitle(R.string.pref_vibrate);
            screen.addPreference(vibrate);

            // AUDIO_POS is an int: 0 plays the bundled azan, 1 the file chosen below.
            ListPreference azan = addList(screen, null, R.string.pref_azan_sound, R.array.azan_sounds,
                    String.valueOf(PreferencesValue.getSelectInt(PreferencesValue.AUDIO_POS, getActivity())), 0, 1);
            // The list has no key and saves nothing itself, so this listener stores the choice,
            // parsing the String entry value into the int that AUDIO_POS holds. Returning true
            // lets the list show the new choice.
            azan.setOnPreferenceChangeListener((preference, value) -> {
                PreferencesValue.setSelectInt(PreferencesValue.AUDIO_POS, Integer.parseInt((String) value), getActivity());
                return true;
            });
            Preference file = new Preference(getActivity());
            file.setTitle(R.string.pref_azan_file);
            // Read once, when the screen is built.
            file.setSummary(PreferencesValue.getSelectItemName(PreferencesValue.AUDIO, getActivity()));
            file.setIntent(new Intent(getActivity(), ActivitySoundSelection.class));
            screen.addPreference(file);

            // Each prayer name becomes a key prefix, so a name such as Fajr gives the keys
            // Fajrdaylight, Fajralarmtime and Fajralarmnotifypos.
            for (String prayer : getResources().getStringArray(R.array.prayer_array)) {
                addPrayer(prayer);
            }
        }

        /**
         * The prayer's time and alarm offsets, and its alarm sound: "alarmnotifypos" (0 silent),
         * the tone's URI in "alarmnotify" and the same position in "azan".
         */
        private void addPrayer(final String prayer) {
            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setTitle(prayer);
            screen.addPreference(category);
            addMinutes(category, prayer + "daylight", R.string.pref_daylight);
            addMinutes(category, prayer + "alarmtime", R.string.pref_alarm_time);
            final SharedPreferences pref = getPreferenceManager().getSharedPreferences();
            // The keyless list starts at the stored position, or at 0 when none is saved.
            ListPreference sound = addList(category, null, R.string.pref_alarm_sound, R.array.alarm_sounds,
                    String.valueOf(pref.getInt(prayer + "alarmnotifypos", 0)), 0, 1);
            sound.setOnPreferenceChangeListener((preference, value) -> {
                int position = Integer.parseInt((String) value);
                // Position 0 clears the tone, and 1, the only other value, stores the resource URI
                // of raw/azan1. The azan key is shared by every prayer, so it holds the position
                // last chosen for any of them. commit writes synchronously.
                pref.edit().putInt(prayer + "alarmnotifypos", position)
                        .putString(prayer + "alarmnotify", position == 0 ? "" : "android.resource://" + getActivity().getPackageName() + "/raw/azan1")
                        .putString("azan", String.valueOf(position))
                        .commit();
                return true;
            });
        }

        private void addMinutes(PreferenceCategory category, String key, int title) {
            EditTextPreference minutes = new EditTextPreference(getActivity());
            minutes.setKey(key);
            minutes.setTitle(title);
            minutes.setDefaultValue("0");
            // Signed number input, so negative minute offsets can be typed.
            minutes.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            category.addPreference(minutes);
            // Read after addPreference, once the stored text or the default 0 has been loaded.
            minutes.setSummary(minutes.getText());
            minutes.setOnPreferenceChangeListener((preference, value) -> {
                // Keeps the summary in step with the value being saved; returning true lets it
                // persist.
                preference.setSummary((String) value);
                return true;
            });
        }

        /**
         * A list whose values are the numbers given, stored as Strings under key; with no key it
         * stores nothing and its listener writes the value.
         */
        private ListPreference addList(PreferenceGroup group, String key, int title, int entries, String value, int... values) {
            ListPreference list = new ListPreference(getActivity());
            // ListPreference takes CharSequence values, so the values 0 and 1 become "0" and "1",
            // and the stored and compared value is that String.
            CharSequence[] entryValues = new CharSequence[values.length];
            for (int i = 0; i < values.length; i++) {
                entryValues[i] = String.valueOf(values[i]);
            }
            list.setTitle(title);
            list.setEntries(entries);
            list.setEntryValues(entryValues);
            list.setSummary("%s");
            // Without a key the list is not persistent, so nothing is written for it.
            if (key == null) {
                list.setPersistent(false);
            } else {
                list.setKey(key);
            }
            list.setDefaultValue(value);
            group.addPreference(list);
            // A keyless list gets its shown value set directly after being added; being
            // non-persistent, this does not save it.
            if (key == null) {
                list.setValue(value);
            }
            // Returned so callers can attach a change listener.
            return list;
        }
    }
}
