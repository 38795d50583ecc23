/*
 * Shows one day's prayer times in a list, counts down to the nearest upcoming prayer, and lets the
 * user set an alarm and a separate notification for each prayer through AlarmManager. onResume
 * reads the stored place and coordinates. initPrayerTime then fills the per-row string arrays from
 * TimeSalaat and the per-prayer preferences, and binds AdapterPrayer. When no countdown is
 * running, it also finds the next prayer, puts its name in nxt_time and the time left in cal_time,
 * and calls timer(); that timer's onFinish repeats the search. On/off state is kept as stored
 * "tru"/"fals" strings keyed by prayer name.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.receiver.AlarmReceiver;
import com.dm.apps.qiblacompass.prayertimes.receiver.NotificationReceiver;
import com.dm.apps.qiblacompass.prayertimes.support.AppLocationService;
import com.dm.apps.qiblacompass.prayertimes.support.LogUtils;
import com.dm.apps.qiblacompass.prayertimes.support.TimeSalaat;
import com.dm.apps.qiblacompass.prayertimes.support.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class ActivityPrayerTime extends AppCompatActivity {
	ActionBar actionBar;
	CountDownTimer count_timer;
	Typeface tf, tf1;
	TextView txt_time_left;
	private PendingIntent pendingIntent,pendingIntent_1;
	ListView lv_gridview;
	private TextView txt_actionTitle;
	SharedPreferences pref;
	TextView txt_place;
	TextView txt_prayer_time;
	Calendar cal;
	DecimalFormat numberFormat;
	Calendar Qurancal;
	TextView txt_prayer_name;
	/**
	 * Set to "tru" by set_alarm and set_notificiation_alarms once they schedule; nothing here sets
	 * it back, and setbg/setNotifybg store whatever it holds at that moment.
	 */
	String alarm_time ="fals";
	/**
	 * Name of the nearest upcoming prayer, compared with p_name_2 entries to pick pray_time. It is
	 * static, so onResume shows the last value before initPrayerTime recomputes it.
	 */
	public static String nxt_time = "";
	/**
	 * notify_time is set by a row's checkbox just before set_notificiation_alarms reads it.
	 * pref_time is the "timeformat" preference: "0" keeps TimeSalaat's 12-hour text, and any other
	 * value converts each time to 24-hour through main.
	 */
	String notify_time = "", pref_time = "";
	/**
	 * Row index highlighted as the next prayer; getView applies it only while time is 0.
	 */
	int pray_time = 0;
	/**
	 * Every per-row array is indexed by list position and rebuilt with six entries by
	 * initPrayerTime. The adapter takes its row count from p_name.length, so R.array.prayer_array
	 * must hold exactly six names to match.
	 */
	String[] p_name, p_name_2, p_time, p_time_1, p_next_prayer,
			p_daylight_time, p_alarm, p_alarm_tone;
	/**
	 * time is the day offset from today, changed by the previous/next buttons. today mirrors it
	 * and decides whether a row shows its alarm button.
	 */
	int time = 0, today = 0;
	String weekDay;
	public static Activity activity;
	AppLocationService appLocationService;
	/**
	 * Hour offset returned by getTimeZone in preinitPrayerTime and passed to getPrayerTimes.
	 */
	double timezone;
	/**
	 * Entries "H.MM Name" for prayers still ahead with a nonzero time left; their number part is
	 * matched against the smallest value in n_array.
	 */
	ArrayList<String> values = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prayer_time);
		setupActionbar();
		setview();

	}

	/**
	 * Loads the font and prayer names, finds the header views and wires the place label and the
	 * day buttons; no prayer times are computed here.
	 */
	private void setview() {
		setTitle("Qibla Prayer Time");
		tf = Typeface.createFromAsset(getAssets(), "fonts/eng_gothiv.TTF");
		tf1 = Typeface.createFromAsset(getAssets(), "fonts/eng_gothiv.TTF");
		Resources res = getResources();
		p_name = res.getStringArray(R.array.prayer_array);
		p_name_2 = res.getStringArray(R.array.prayer_array);
		appLocationService = new AppLocationService(ActivityPrayerTime.this);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		txt_place = (TextView) findViewById(R.id.txt_place);
		txt_place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the place needs a connection, so offline taps only show a toast.
				if (Utils.getInstance(MainApplication.getGlobalContext())
						.isOnline()) {
					startActivity(new Intent(ActivityPrayerTime.this,
							ActivityLocation.class).putExtra("type", "loc"));
				} else {
					Utils.getInstance(ActivityPrayerTime.this).Toast(ActivityPrayerTime.this, "No Connection");
				}
			}
		});
		txt_prayer_time = (TextView) findViewById(R.id.txt_prayer_time);
		txt_prayer_name = (TextView) findViewById(R.id.txt_prayer_name);
		txt_time_left = (TextView) findViewById(R.id.txt_time_left);
		txt_prayer_name.setTypeface(tf1);
		txt_time_left.setTypeface(tf1);
		txt_place.setTypeface(tf1);
		txt_prayer_time.setTypeface(tf1, Typeface.NORMAL);
		d_time = new SimpleDateFormat("hh:mm", Locale.ENGLISH)
				.format(new Date());
		lv_gridview = (ListView) findViewById(R.id.lv_gridview);
		findViewById(R.id.previous_day).setOnClickListener(new PreviousDayClickListener());
		findViewById(R.id.next_day).setOnClickListener(new NextDayClickListener());
		// This local Calendar shadows the cal field that preinitPrayerTime sets.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpleDateformat = new SimpleDateFormat(
				"EEEE", Locale.ENGLISH);
		SimpleDateFormat mdformat = new SimpleDateFormat("MMMM");
		String strMonth = mdformat.format(cal.getTime());
		cur_time = new SimpleDateFormat("hh:mm aa",Locale.ENGLISH).format(new Date());
		weekDay = simpleDateformat.format(cal.getTime());
		Qurancal = Calendar.getInstance();
		Qurancal.add(Calendar.DAY_OF_MONTH, 0);
		numberFormat = new DecimalFormat("#.##");
		cur_time = new SimpleDateFormat("hh:mm aa",Locale.ENGLISH).format(new Date());

	}

	/**
	 * Steps the list back one day, sliding the old list out before the recompute and the new one
	 * in after it.
	 */
	class PreviousDayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			lv_gridview.startAnimation(AnimationUtils.loadAnimation(
					ActivityPrayerTime.this, R.anim.slide_out_right));
			// run() is called directly, not posted, so the day change and list rebind happen
			// synchronously inside the click.
			new PreviousDayTask().run();
		}

		class PreviousDayTask implements Runnable {
			@Override
			public void run() {
				try {
					// From today, time and today go to -1 and initPrayerTime(-1) rebuilds the list
					// for yesterday. While a countdown is running, initPrayerTime skips the
					// next-prayer search, so the header keeps counting to today's prayer.
					time = time - 1;
					LogUtils.i("previous time " + time);
					today = time;

					Qurancal.add(Calendar.DAY_OF_MONTH, -1);

					initPrayerTime(time);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				lv_gridview.startAnimation(AnimationUtils.loadAnimation(
						ActivityPrayerTime.this, R.anim.slide_in_right));
			}
		}
	}

	/**
	 * Mirror of PreviousDayClickListener that steps one day forward with left-slide animations.
	 */
	class NextDayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			lv_gridview.startAnimation(AnimationUtils.loadAnimation(
					ActivityPrayerTime.this, R.anim.slide_out_left));
			new NextDayTask().run();
		}

		class NextDayTask implements Runnable {
			@Override
			public void run() {
				try {
					// From today, time and today go to 1 and the list shows tomorrow; the header
					// countdown is untouched while count_timer is set.
					time = time + 1;
					LogUtils.i("previous time " + time);
					today = time;
					Qurancal.add(Calendar.DAY_OF_MONTH, +1);
					initPrayerTime(time);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				lv_gridview.startAnimation(AnimationUtils.loadAnimation(
						ActivityPrayerTime.this, R.anim.slide_in_left));
			}
		}
	}

	@Override
	public void onResume() {
		// Kept in a static field so the consent flow in AdMobConsent can receive this activity.
		activity = this;
		AdMobConsent();

		String city = Utils.getInstance(ActivityPrayerTime.this).loadString(
				Utils.USER_CITY);
		String country = Utils.getInstance(ActivityPrayerTime.this).loadString(
				Utils.USER_COUNTRY);

		// The place label is only replaced when both the city and the country are stored.
		if (!city.equals("") && !country.equals("")) {

			txt_place.setText(city + "," + country);
		}
		txt_prayer_name.setText(nxt_time);

		// latitude and longitude must be set before initPrayerTime, which passes them to
		// TimeSalaat.
		latitude = Double.parseDouble(Utils.getInstance(
				ActivityPrayerTime.this).loadString(Utils.USER_LAT));
		longitude = Double.parseDouble(Utils.getInstance(
				ActivityPrayerTime.this).loadString(Utils.USER_LNG));

		LogUtils.i(latitude + " lat in " + longitude);

		// A fresh adapter on each resume; initPrayerTime binds it to the list at its end.
		adapter = new AdapterPrayer(ActivityPrayerTime.this);
		// Dropping the running countdown makes initPrayerTime take its count_timer == null path,
		// so every resume recomputes the next prayer and restarts timer().
		if(count_timer != null){
			count_timer.cancel();
			count_timer = null;
		}
		// Read before initPrayerTime because it chooses between 12-hour and 24-hour row text.
		pref_time = pref.getString("timeformat", "0");


		try {
			initPrayerTime(time);
			LogUtils.i(" prayer times onresume "+pref_time);
		} catch (Exception e) {
				// Any failure while computing times is treated as unusable stored data.
				// Preferences are removed, app files are deleted, the user is sent to
				// ActivityLocation to pick a place again, and this activity finishes.
				e.printStackTrace();
				Utils.getInstance(ActivityPrayerTime.this).removePref();
				clearApplicationData();
				startActivity(new Intent(ActivityPrayerTime.this,ActivityLocation.class));
				finish();
		}

		// The stored language becomes the default locale after the times are built. String.format
		// calls made from then on, including those in the timer's onFinish, format with this
		// locale.
		Locale current = new Locale(Utils.getInstance(ActivityPrayerTime.this)
				.loadString(Utils.TAG_LANGUAGE));

		Locale.setDefault(current);
		Configuration config = new Configuration();
		config.locale = current;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		super.onResume();
	}

	/**
	 * Deletes every entry of the app's data directory (the parent of the cache directory) except
	 * "lib", each through deleteDir.
	 */
	public void clearApplicationData() {
		File cacheDirectory = new File(getCacheDir().getParent());
		if (cacheDirectory.exists()) {
			String[] fileNames = cacheDirectory.list();
			for (String fileName : fileNames) {
				if (!fileName.equals("lib")) {
					deleteDir(new File(cacheDirectory,
							fileName));

					LogUtils.i("TAG", "File " + "/data/data/APP_PACKAGE/"+ fileName + " DELETED");
				}
			}
		}
	}

	/**
	 * Deletes a directory depth first, then the directory itself; a plain file just gets delete().
	 * It stops and returns false at the first child that can't be deleted, leaving the remaining
	 * entries in place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Builds one row per prayer from the activity's arrays. The row widgets are adapter fields
	 * reassigned on each getView, while each listener captures its final position.
	 */
	public class AdapterPrayer extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;

		public AdapterPrayer(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return p_name.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The new state each click asks for, worked out from the stored flag: a stored "tru" gives
		 * false (turn off), anything else gives true.
		 */
		boolean notify= false,alarm = false;
		TextView name,daylight_detail,alarm_detail,tone_detail,lbl_time;
		RelativeLayout lyt_listview,bg_bell_layout;
		CheckBox notify_button;
		ImageView btn_alarm;
		/**
		 * Shows the alarm-on image for positions 0 to 5 and leaves other positions alone. It acts
		 * on the btn_alarm field, so it must run after getView has assigned that field for the
		 * current row.
		 */
		public void setimage(int position) {

			if (position == 0) {
				btn_alarm.setImageResource(R.drawable.alarm_on);
			} else if (position == 1) {
				btn_alarm.setImageResource(R.drawable.alarm_on);
			} else if (position == 3) {
				btn_alarm.setImageResource(R.drawable.alarm_on);
			} else if (position == 2) {
				btn_alarm.setImageResource(R.drawable.alarm_on);
			} else if (position == 5) {
				btn_alarm.setImageResource(R.drawable.alarm_on);
			} else if (position == 4) {
				btn_alarm.setImageResource(R.drawable.alarm_on);
			}
			
		}
		
		/**
		 * Counterpart of setimage showing the alarm-off image; the same btn_alarm ordering rule
		 * applies.
		 */
		public void setnormalimage(int position) {
			if (position == 0 ){
				btn_alarm.setImageResource(R.drawable.alarm_off);
			} else if (position == 1) {
				btn_alarm.setImageResource(R.drawable.alarm_off);
			} else if ( position == 3) {
				btn_alarm.setImageResource(R.drawable.alarm_off);
			} else if (position == 2) {
				btn_alarm.setImageResource(R.drawable.alarm_off);
			} else if (position == 5) {
				btn_alarm.setImageResource(R.drawable.alarm_off);
			} else if (position == 4) {
				btn_alarm.setImageResource(R.drawable.alarm_off);
			} 

		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// A new row is inflated on every call and the recycled view is not reused, so each
			// listener below is attached to fresh widgets.
			view = inflater.inflate(R.layout.prayer_list, null);

			lyt_listview = (RelativeLayout) view
					.findViewById(R.id.lyt_listview);

			name = (TextView) view.findViewById(R.id.name);
			notify_button = (CheckBox) view
					.findViewById(R.id.notify_button);
			lbl_time = (TextView) view
					.findViewById(R.id.time);
			daylight_detail = (TextView) view
					.findViewById(R.id.daylight_detail);
			alarm_detail = (TextView) view.findViewById(R.id.alarm_detail);
			tone_detail = (TextView) view.findViewById(R.id.tone_detail);
			btn_alarm = (ImageView) view.findViewById(R.id.btn_alarm);
			bg_bell_layout = (RelativeLayout) view
					.findViewById(R.id.bg_bell_layout);
			lbl_time.setTypeface(tf1, Typeface.NORMAL);
			name.setTypeface(tf, Typeface.NORMAL);
			daylight_detail.setTypeface(tf, Typeface.NORMAL);
			tone_detail.setTypeface(tf, Typeface.NORMAL);
			alarm_detail.setTypeface(tf, Typeface.NORMAL);
			name.setText(p_name[position]);

			Calendar cal = Calendar.getInstance();
			Date date = new Date();
			cal.setTime(date);

			// Seeds the alarm flag with "fals" the first time a prayer is shown, so the "tru"
			// checks below compare against a stored value.
			if (Utils.getInstance(ActivityPrayerTime.this).loadString(
					p_name[position]).equals("")) {
				Utils.getInstance(ActivityPrayerTime.this).saveString(
						p_name[position], "fals");
			}

			// Highlight and detail lines apply only to today's list; on any other day the details
			// are removed and the alarm and notify controls made invisible.
			if(time ==0){
				if (position == pray_time) {

					lyt_listview
							.setBackgroundResource(R.drawable.fg_white_gradient_shadow_bottom);
					bg_bell_layout.setBackgroundColor(getResources().getColor(
							R.color.bg_rel_color));

				}
				// p_daylight_time holds the raw minute offset. A value that isn't "0" or empty is
				// shown, and a non-negative one gets a sign, so "15" reads "+15" while "-10" stays
				// "-10".
				if (!(p_daylight_time[position].toString().trim().equals("0"))
						&& !(p_daylight_time[position].toString().trim()
						.equals(""))) {
					String str = p_daylight_time[position].toString().trim();
					if ((!str.startsWith("-"))) {
						str = "+" + str;
					}
					daylight_detail.setVisibility(View.VISIBLE);
					daylight_detail.setText("Daylight : " + str
							+ " " +getString(R.string.minutes));
				} else {

					daylight_detail.setVisibility(View.INVISIBLE);

				}
				// An alarm offset with the alarm switched off hides the alarm line; when the flag
				// is "tru", the block further down shows it with the time.
				if (!(p_alarm[position].toString().trim().equals("0"))
						&& !(p_alarm[position].toString().trim().equals(""))
						&& !(Utils.getInstance(ActivityPrayerTime.this)
						.loadString(p_name[position]).equals("tru"))) {

					alarm_detail.setVisibility(View.INVISIBLE);

				}

				// Tones stored as raw resources are shown by name only: the android.resource
				// prefix up to "/raw/" is stripped. An empty value or "Select Audio" hides the
				// line.
				String uriPath = Uri.parse(
						"android.resource://" + getPackageName() + "/raw/")
						.toString().trim();
				if (!(p_alarm_tone[position].toString().trim().equals(""))
						&& !(p_alarm_tone[position].toString().trim()
						.replace(uriPath, "").equals("Select Audio"))) {

					tone_detail.setVisibility(View.VISIBLE);
					tone_detail.setText(getString(R.string.alarm_tone) + " : "
							+ p_alarm_tone[position].toString().trim()
							.replace(uriPath, ""));
				} else {

					tone_detail.setVisibility(View.GONE);
				}
			} else{

				daylight_detail.setVisibility(View.GONE);
				alarm_detail.setVisibility(View.GONE);
				tone_detail.setVisibility(View.GONE);
				btn_alarm.setVisibility(View.INVISIBLE);
				view.findViewById(R.id.btn_alarm_label).setVisibility(btn_alarm.getVisibility());
				notify_button.setVisibility(View.INVISIBLE);

			}
			lbl_time.setText(p_time[position]);

				// today mirrors time, so the alarm button is visible only on the current day's
				// list.
				if(today  == 0){
					btn_alarm.setVisibility(View.VISIBLE) ;
				} else{
					btn_alarm.setVisibility(View.INVISIBLE);
				}


			// The stored flag drives the bell image. It is written back in both branches, which
			// turns any stored value other than "tru" into "fals".
			if (Utils.getInstance(ActivityPrayerTime.this).loadString(
					p_name[position]).equals("tru")) {
				Utils.getInstance(ActivityPrayerTime.this).saveString(
						p_name[position], "tru");
				setimage(position);

				// The alarm time line appears only on today's list and only when the row has an
				// offset other than "0" or empty.
				if(time ==0){
					if (!(p_alarm[position].toString().trim().equals("0"))
							&& !(p_alarm[position].toString().trim().equals(""))) {

						alarm_detail.setVisibility(View.VISIBLE);
						alarm_detail.setText(getString(R.string.alarm_time) + " : "
								+ p_alarm[position].toString().trim());

					}
				}

			} else {
				Utils.getInstance(ActivityPrayerTime.this).saveString(
						p_name[position], "fals");
				setnormalimage(position);
				alarm_detail.setVisibility(View.INVISIBLE);
			}

			// setChecked runs before the listener below is attached, so restoring the checkbox
			// state schedules or cancels nothing.
			if (Utils.getInstance(ActivityPrayerTime.this).loadString(
					p_name[position] + "notify").equals("tru")) {

				notify_button.setChecked(true);

			} else {
				notify_button.setChecked(false);
			}

			lyt_listview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					switch (today) {
						case 0:

							break;
						case 1:

							break;
						case 2:

							break;
						case 3:

							break;
						case 4:

							break;
						case 5:

							break;
						case 6:

							break;

						case -1:

							break;

						case -2:

							break;

						case -3:

							break;
						case -4:

							break;

						case -5:

							break;

						case -6:

							break;

						default:
							break;
					}
				}
			});

			// The toggle direction comes from the stored flag, not from the image.
			// alarmtime_notify and id are shared fields that set_alarm and cancel_alarm read
			// later, so they are set before setalarm is called.
			btn_alarm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					alarmtime_notify = p_alarm[position].toString().trim();

					LogUtils.i(Utils.getInstance(ActivityPrayerTime.this).loadString(
							p_name[position])+" click ");

					if (Utils.getInstance(ActivityPrayerTime.this).loadString(
							p_name[position]).equals("tru")) {
						alarm = false;

					} else {
						alarm = true;
					}

					id = position;

					setalarm(p_name[position].trim().toString(),
							p_time[position].trim().toString(), alarm);

				}
			});

			// The toggle direction comes from the stored name+"notify" flag: "tru" cancels,
			// anything else schedules. notify_time and id are set first because
			// set_notificiation_alarms and cancel read them.
			notify_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

					notify_time = p_time[position].toString().trim();

					LogUtils.i(Utils.getInstance(ActivityPrayerTime.this).loadString(
							p_name[position]+"notify")+" click ");

					if (Utils.getInstance(ActivityPrayerTime.this).loadString(
							p_name[position] + "notify").equals("tru")) {
						notify = false;
					} else {
						notify = true;
					}

					id = position;

					setalarmnotify(position,p_name[position].trim().toString(),
							p_time[position].trim().toString(), notify);

				}
			});

			return view;
		}

	}

	/**
	 * Schedules or cancels the notification broadcast for one row. Notifications use request code
	 * pos + 7 (7 to 12 for six rows), so they never share a PendingIntent with the alarms, which
	 * use codes 0 to 5.
	 */
	public void setalarmnotify(int pos,String name, String time_notify,
							   boolean alarms) {
		LogUtils.i(name+" setalarm "+alarms);
		if (alarms) {

			// alarmIntent_1 must be built before set_notificiation_alarms, which wraps it in the
			// PendingIntent; its extras tell NotificationReceiver the prayer, the time and the id.
			alarmIntent_1 = new Intent(ActivityPrayerTime.this,NotificationReceiver.class);
			alarmIntent_1.putExtra("type", name);
			alarmIntent_1.putExtra("time", time_notify);
			alarmIntent_1.putExtra("id", pos + 7);

			set_notificiation_alarms(pos,name,time_notify);
		} else {

			// Cancels the scheduled broadcast, then stores "fals" and redraws the rows.
			cancel(pos);

			setNotifybg(name, "fals");
		}

	}

	/**
	 * Schedules alarmIntent_1 for the next occurrence of notify_time. Today's date is formatted
	 * and parsed back to get midnight, the hour and minute from changeTimeFormat are set on it,
	 * and a moment already past moves one day ahead. For example, "05:10" tapped at 09:00 fires
	 * tomorrow at 05:10, while "13:30" fires today.
	 */
	public void set_notificiation_alarms(int pos,String name ,String time) {

		DateFormat curFormater = new SimpleDateFormat("MMMM d, yyyy",
				Locale.ENGLISH);

		String dayNumberSuffix = curFormater.format(new Date());

		int hour = 0;
		int min = 0;
		try {
			String ind = Utils.getInstance(ActivityPrayerTime.this)
					.changeTimeFormat(notify_time);

			// The converted text must be shaped "HH:mm": the hour is read from positions 0-1 and
			// the minute from 3-4. On a ParseException both stay 0, so the target is midnight,
			// which has passed and becomes the next midnight.
			hour = Integer.parseInt(ind.substring(0, 2));
			min = Integer.parseInt(ind.substring(3, 5));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		Calendar calendar_temp = Calendar.getInstance();

		try {
			calendar_temp.setTime(curFormater.parse(dayNumberSuffix));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendar_temp.set(Calendar.HOUR_OF_DAY, hour);
		calendar_temp.set(Calendar.MINUTE, min);

		Date dateToday = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateToday);

		// Compares now with the target; a target earlier today is pushed to tomorrow before
		// scheduling.
		if (cal.after(calendar_temp)) {

			try {
				calendar_temp.add(Calendar.DATE, 1);

				// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this request code and
				// replaces its extras, so a second enable updates the schedule rather than adding
				// one.
				pendingIntent_1 = PendingIntent.getBroadcast(
						ActivityPrayerTime.this, pos + 7, alarmIntent_1,
						PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

				// set() with RTC_WAKEUP is a one-shot alarm at a wall-clock time that wakes the
				// device; it does not repeat.
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						calendar_temp.getTimeInMillis(), pendingIntent_1);

				Utils.Toast(ActivityPrayerTime.this, getString(R.string.notify_enable));
				alarm_time = "tru";
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			LogUtils.i(time+" alarmtime "+calendar_temp.getTime());
			pendingIntent_1 = PendingIntent.getBroadcast(ActivityPrayerTime.this,
					pos + 7, alarmIntent_1, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar_temp.getTimeInMillis(), pendingIntent_1);

			Utils.Toast(ActivityPrayerTime.this, getString(R.string.notify_enable));
			alarm_time = "tru";
		}
	 	// Persists the flag under name+"notify" and redraws the rows so the checkbox follows it.
	 	setNotifybg(name, alarm_time);

	}

	/**
	 * Stores the notification flag for a prayer and refreshes the list; adapter must already
	 * exist, which onResume ensures.
	 */
	public void setNotifybg(String name, String string) {

		Utils.getInstance(ActivityPrayerTime.this).saveString(name + "notify",
				string);

		 adapter.notifyDataSetChanged();
	}
 	/**
 	 * The Intent has no extras. PendingIntent matching ignores extras, so the same receiver and
 	 * request code id + 7 finds the scheduled broadcast. It uses the id field, which the checkbox
 	 * listener sets to the row just before.
 	 */
 	public void cancel(int pos) {

		alarmIntent_1 = new Intent(ActivityPrayerTime.this,
				NotificationReceiver.class);

		pendingIntent_1 = PendingIntent.getBroadcast(ActivityPrayerTime.this,
				id + 7, alarmIntent_1, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarmManager.cancel(pendingIntent_1);

		Utils.Toast(ActivityPrayerTime.this, getString(R.string.notify_disable));
	}

	/**
	 * Time left to the next prayer, packed into a Calendar: HOUR (the 12-hour field) gets the
	 * remaining hours, MINUTE the remaining minutes, and SECOND is zeroed; the other fields keep
	 * their values. timer() uses its millis as the countdown length.
	 */
	Calendar cal_time = Calendar.getInstance();
	/**
	 * Row of the last alarm or notify click; used directly as the alarm request code and plus 7
	 * for notifications.
	 */
	int id = 0;
	/**
	 * Schedules the alarm for a row through set_alarm, or cancels it and stores "fals".
	 * alarmIntent carries the type and time extras before set_alarm wraps it.
	 */
	public void setalarm(String name, String time_notify,boolean alarms) {

		LogUtils.i(name+" setalarm "+alarms);
		if (alarms) {
			alarmIntent = new Intent(ActivityPrayerTime.this,AlarmReceiver.class);
			alarmIntent.putExtra("type", name);
			alarmIntent.putExtra("time", time_notify);

			set_alarm(time_notify, name);

		} else {

			cancel_alarm();

			setbg(name, "fals");
		}

	}



	/**
	 * Stores the alarm flag under the bare prayer name and redraws the rows so the bell image
	 * follows it.
	 */
	public void setbg(String name, String string) {

		Utils.getInstance(ActivityPrayerTime.this).saveString(name, string);

		 adapter.notifyDataSetChanged(); 
	}

	Intent alarmIntent,alarmIntent_1;

	/**
	 * Cancels the alarm with request code id; the extras-free Intent still matches because extras
	 * play no part in PendingIntent matching.
	 */
	public void cancel_alarm() {

		alarmIntent = new Intent(ActivityPrayerTime.this, AlarmReceiver.class);

		pendingIntent = PendingIntent.getBroadcast(ActivityPrayerTime.this, id,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarmManager.cancel(pendingIntent);

		Utils.Toast(ActivityPrayerTime.this, getString(R.string.alarm_disable));
	}

	/**
	 * Alarm time text of the clicked row, taken from p_alarm (the prayer time shifted by that
	 * prayer's alarmtime minutes).
	 */
	String alarmtime_notify = "";

	/**
	 * Same scheduling as set_notificiation_alarms, but for alarmIntent with request code id, and
	 * the time comes from the alarmtime_notify field; alarm1 appears only in the log. With
	 * alarmtime_notify converting to "04:45", a tap at 22:00 schedules tomorrow 04:45.
	 */
	public void set_alarm(String alarm1, String name) {

		DateFormat curFormater = new SimpleDateFormat("MMMM d, yyyy",
				Locale.ENGLISH);
		String dayNumberSuffix = curFormater.format(new Date());

		int hour = 0;
		int min = 0;
		try {
			String ind = Utils.getInstance(ActivityPrayerTime.this)
					.changeTimeFormat(alarmtime_notify);

			hour = Integer.parseInt(ind.substring(0, 2));
			min = Integer.parseInt(ind.substring(3, 5));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		Calendar calendar_temp = Calendar.getInstance();

		try {
			calendar_temp.setTime(curFormater.parse(dayNumberSuffix));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendar_temp.set(Calendar.HOUR_OF_DAY, hour);
		calendar_temp.set(Calendar.MINUTE, min);
		calendar_temp.set(Calendar.SECOND, 0);

		Date dateToday = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateToday);

		LogUtils.i(alarm1+" alarmtime "+calendar_temp.getTime());

		// A target earlier today moves one day ahead so the one-shot alarm fires in the future.
		if (cal.after(calendar_temp)) {

			try {

				calendar_temp.add(Calendar.DATE, 1);
				alarm_time = "tru";

				LogUtils.i(id + " set notify alarm " + name + "  "
						+ calendar_temp.getTime());

				pendingIntent = PendingIntent.getBroadcast(ActivityPrayerTime.this, id,
						alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

				alarmManager.set(AlarmManager.RTC_WAKEUP,
						calendar_temp.getTimeInMillis(), pendingIntent);

				Utils.Toast(ActivityPrayerTime.this, getString(R.string.alarm_enable));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			alarm_time = "tru";

			LogUtils.i(id + " set notify alarm " + name + "  "
					+ calendar_temp.getTime());

			pendingIntent = PendingIntent.getBroadcast(ActivityPrayerTime.this, id,
					alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar_temp.getTimeInMillis(), pendingIntent);

			Utils.Toast(ActivityPrayerTime.this, getString(R.string.alarm_enable));

		}

		// Records the outcome for this prayer and redraws; after a cancel path elsewhere the flag
		// is "fals".
		setbg(name, alarm_time);

	}

	/**
	 * Created in onResume; each method that calls notifyDataSetChanged depends on it being set, so
	 * they run only after the first resume.
	 */
	AdapterPrayer adapter;

	/**
	 * Converts a 12-hour string to 24-hour form: "01:30 PM" gives "13:30". A string that doesn't
	 * parse, such as TimeSalaat.InvalidTime, comes back unchanged.
	 */
	public String main(String aDate) {
		SimpleDateFormat out = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		Date date = null;
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
			date = sdf.parse(aDate);
		} catch (Exception e) {
			return aDate;
		}

		String formatedDate = out.format(date);
		return formatedDate;
	}


	/**
	 * Parsed from stored strings in onResume and passed to TimeSalaat in initPrayerTime.
	 */
	double latitude = 0, longitude = 0;
	String d_time;
	/**
	 * Current time in English 12-hour form with AM/PM, set in setview.
	 */
	public static String cur_time = "";


	/**
	 * Time left to each prayer still ahead, as hours.minutes doubles. Two-digit minutes keep
	 * numeric order equal to time order: 2h50m is 2.50, below 3h05m at 3.05. After sorting, index
	 * 0 is the nearest prayer.
	 */
	ArrayList<Double> n_array = new ArrayList<>();
	/**
	 * The same time left as formatted text plus the prayer name, "3.25 Name" or "3.5 Name"; the
	 * hours and minutes copied into cal_time are read back from here.
	 */
	public final ArrayList<String> alarm_value = new ArrayList<String>();

	/**
	 * Rebuilds every row array for the day offset and binds the adapter. Only while count_timer is
	 * null does it also search for the next prayer. It tries today's remaining times first, and if
	 * none is left it tries tomorrow's times. Then it sets nxt_time and cal_time and starts
	 * timer().
	 */
	public void initPrayerTime(int time) throws ParseException {

		LogUtils.i("data", latitude + " initPrayerTime " + longitude);
		TimeSalaat timeSalaat = preinitPrayerTime(time);

		// Only list indices 0-3, 5 and 6 are used, giving six rows; index 4 is skipped in each
		// array built here.
		ArrayList<String> prayerTimes = timeSalaat.getPrayerTimes(Utils.getInstance(ActivityPrayerTime.this).getTimeByCal(time), latitude,
				longitude, timezone);
		timeSalaat.getTimeNames();

		// "0" keeps TimeSalaat's 12-hour text (Time12 is set in preinitPrayerTime); any other
		// value converts each time to 24-hour through main first. Each time then goes to
		// addDayLight with that prayer's stored "daylight" minutes.
		if(pref_time.equals("0")) {

			p_time = new String[]{
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(0),
							Integer.parseInt(pref.getString(p_name[0]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(1),
							Integer.parseInt(pref.getString(p_name[1]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(2),
							Integer.parseInt(pref.getString(p_name[2]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(3),
							Integer.parseInt(pref.getString(p_name[3]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(5),
							Integer.parseInt(pref.getString(p_name[4]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(6),
							Integer.parseInt(pref.getString(p_name[5]+"daylight", "0"))) };


			// Alarm times per row: the same prayer times, shifted by the stored "alarmtime"
			// minutes instead of "daylight".
			p_alarm = new String[] {
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(0),
							Integer.parseInt(pref.getString(p_name[0]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(1),
							Integer.parseInt(pref.getString(p_name[1]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(2),
							Integer.parseInt(pref.getString(p_name[2]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(3),
							Integer.parseInt(pref.getString(p_name[3]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(5),
							Integer.parseInt(pref.getString(p_name[4]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(prayerTimes.get(6),
							Integer.parseInt(pref.getString(p_name[5]+"alarmtime", "0"))) };

		} else {

			p_time = new String[]{
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(0)),
							Integer.parseInt(pref.getString(p_name[0]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(1)),
							Integer.parseInt(pref.getString(p_name[1]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(2)),
							Integer.parseInt(pref.getString(p_name[2]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(3)),
							Integer.parseInt(pref.getString(p_name[3]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(5)),
							Integer.parseInt(pref.getString(p_name[4]+"daylight", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(6)),
							Integer.parseInt(pref.getString(p_name[5]+"daylight", "0"))) };


			p_alarm = new String[] {
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(0)),
							Integer.parseInt(pref.getString(p_name[0]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(1)),
							Integer.parseInt(pref.getString(p_name[1]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(2)),
							Integer.parseInt(pref.getString(p_name[2]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(3)),
							Integer.parseInt(pref.getString(p_name[3]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(5)),
							Integer.parseInt(pref.getString(p_name[4]+"alarmtime", "0"))),
					Utils.getInstance(ActivityPrayerTime.this).addDayLight(main(prayerTimes.get(6)),
							Integer.parseInt(pref.getString(p_name[5]+"alarmtime", "0"))) };

		}


		// Raw offset strings kept for display in getView, not the shifted times.
		p_daylight_time = new String[] {
				Utils.getInstance(ActivityPrayerTime.this).pref.getString(p_name[0] + "daylight", "0"),
				Utils.getInstance(ActivityPrayerTime.this).pref.getString(p_name[1] + "daylight", "0"),
				Utils.getInstance(ActivityPrayerTime.this).pref.getString(p_name[2] + "daylight", "0"),
				Utils.getInstance(ActivityPrayerTime.this).pref.getString(p_name[3] + "daylight", "0"),
				Utils.getInstance(ActivityPrayerTime.this).pref.getString(p_name[4] + "daylight", "0"),
				Utils.getInstance(ActivityPrayerTime.this).pref.getString(p_name[5] + "daylight", "0"), };
		
		// Tone chosen per prayer, stored under the name plus "alarmnotify"; getView shows it by
		// name.
		p_alarm_tone = new String[] {
				Utils.getInstance(ActivityPrayerTime.this).loadString(
						p_name[0] + "alarmnotify"),
				Utils.getInstance(ActivityPrayerTime.this).loadString(
						p_name[1] + "alarmnotify"),
				Utils.getInstance(ActivityPrayerTime.this).loadString(
						p_name[2] + "alarmnotify"),
				Utils.getInstance(ActivityPrayerTime.this).loadString(
						p_name[3] + "alarmnotify"),
				Utils.getInstance(ActivityPrayerTime.this).loadString(
						p_name[4] + "alarmnotify"),
				Utils.getInstance(ActivityPrayerTime.this).loadString(
						p_name[5] + "alarmnotify"), };

		/* time set */

		if (count_timer == null) {

			// First pass, today: set_time with 0 returns today's date as "dd.MM.yyyy", which is
			// joined with each time below.
			p_time_1 = new String[] {

					set_time(
							prayerTimes.get(0),
							Integer.parseInt(pref.getString(
									p_name[0] + "daylight", "0")), 0),

					set_time(
							prayerTimes.get(1),
							Integer.parseInt(pref.getString(
									p_name[1] + "daylight", "0")), 0),

					set_time(
							prayerTimes.get(2),
							Integer.parseInt(pref.getString(
									p_name[2] + "daylight", "0")), 0),

					set_time(
							prayerTimes.get(3),
							Integer.parseInt(pref.getString(
									p_name[3] + "daylight", "0")), 0),

					set_time(
							prayerTimes.get(5),
							Integer.parseInt(pref.getString(
									p_name[4] + "daylight", "0")), 0),

					set_time(
							prayerTimes.get(6),
							Integer.parseInt(pref.getString(
									p_name[5] + "daylight", "0")), 0),

			};

			// Each entry is "dd.MM.yyyy HH:mm" with today's date and the shifted 24-hour time,
			// matching the sdf pattern used in the loop.
			p_next_prayer = new String[] {
					p_time_1[0]
							+ " "
							+ Utils.getInstance(ActivityPrayerTime.this)
									.addDay_Light(
											main(prayerTimes.get(0)),
											Integer.parseInt(pref.getString(
													p_name[0] + "daylight",
													"0"))),
					p_time_1[1]
							+ " "
							+ Utils.getInstance(ActivityPrayerTime.this)
									.addDay_Light(
											main(prayerTimes.get(1)),
											Integer.parseInt(pref.getString(
													p_name[1] + "daylight",
													"0"))),
					p_time_1[2]
							+ " "
							+ Utils.getInstance(ActivityPrayerTime.this)
									.addDay_Light(
											main(prayerTimes.get(2)),
											Integer.parseInt(pref.getString(
													p_name[2] + "daylight",
													"0"))),
					p_time_1[3]
							+ " "
							+ Utils.getInstance(ActivityPrayerTime.this)
									.addDay_Light(
											main(prayerTimes.get(3)),
											Integer.parseInt(pref.getString(
													p_name[3] + "daylight",
													"0"))),
					p_time_1[4]
							+ " "
							+ Utils.getInstance(ActivityPrayerTime.this)
									.addDay_Light(
											main(prayerTimes.get(5)),
											Integer.parseInt(pref.getString(
													p_name[4] + "daylight",
													"0"))),
					p_time_1[5]
							+ " "
							+ Utils.getInstance(ActivityPrayerTime.this)
									.addDay_Light(
											main(prayerTimes.get(6)),
											Integer.parseInt(pref.getString(
													p_name[5] + "daylight",
													"0"))), };
			// These lists are fields shared with onFinish, so they are emptied before each fill.
			n_array.clear();
			values.clear();
			nxt_time = "";
			double nValue = 0;
			alarm_value.clear();
			for (int i = 0; i < p_next_prayer.length; i++) {

				// Now is formatted and parsed back through the same pattern, dropping seconds and
				// milliseconds so the difference is a whole number of minutes.
				Date curTime = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm",
						Locale.ENGLISH);
				String dateStr = sdf.format(curTime);
				Date curTime_cal = null;
				curTime_cal = sdf.parse(dateStr);

				// A time that doesn't exist that day (TimeSalaat.InvalidTime) is no next prayer.
				Date eventDate_1 = sdf.parse(p_next_prayer[i], new ParsePosition(0));
				if (eventDate_1 == null) continue;
				// Worked example at 10:15 with a prayer at 13:40: diff is 12,300,000 ms, days 0,
				// hours 3, minutes 25. A prayer at 05:00 gives hours -5 and minutes -15. One 20
				// minutes ago gives hours 0, since division truncates toward zero, and minutes
				// -20. The check below drops both of these.
				long diff = eventDate_1.getTime() - curTime_cal.getTime();
				long allDay = 1000 * 60 * 60 * 24;

				// Removing whole days leaves only the part under 24 hours, so a time 25 hours
				// ahead counts as 1 hour.
				long days = (int) (diff / allDay);

				days = diff - days * allDay;

				int hours = (int) (days / (1000 * 60 * 60));
				int minutes = (int) ((days - hours * 60 * 60 * 1000) / (1000 * 60));
				if (hours >= 0 && minutes >= 0) {
					// Minutes are padded to two digits: 3h05m gives "3.05", 3h25m gives "3.25".
					String time_diff = hours + "" + (minutes <= 9 ? ".0" + minutes : "."+minutes);

					time_diff = "" + time_diff;

					// Arabic-Indic digits are mapped to ASCII ones so Double.parseDouble can read
					// the text.
					time_diff = time_diff.replaceAll("١", "1");

					time_diff = time_diff.replaceAll("٢", "2");

					time_diff = time_diff.replaceAll("٣", "3");

					time_diff = time_diff.replaceAll("٤", "4");

					time_diff = time_diff.replaceAll("٥", "5");

					time_diff = time_diff.replaceAll("٦", "6");

					time_diff = time_diff.replaceAll("٧", "7");

					time_diff = time_diff.replaceAll("٨", "8");

					time_diff = time_diff.replaceAll("٩", "9");

					time_diff = time_diff.replaceAll("٠", "0");

					LogUtils.i(" timediff " + time_diff);
					String timediff = "" + time_diff;

					// 3h25m parses as 3.25 and formats "3.25". 3h05m parses "3.5" and formats
					// "3.5", losing the padding, which the minute parsing restores as "05".
					// String.format uses the default locale, so other digits or a comma can
					// appear; later code normalises them.
					if(minutes > 9){
						nValue = Double.parseDouble(hours + "." + minutes);
						alarm_value.add(String.format("%.2f", nValue)+" "+p_name[i]);
					}else {
						nValue = Double.parseDouble(hours + "." + minutes);
						alarm_value.add(String.format("%.1f", nValue)+" "+p_name[i]);
					}

					// A prayer at the current minute gives "0.00" and stays out of n_array and
					// values, so it can't be chosen as next, though it still enters alarm_value.
					if ((!timediff.replace("-", "").replace(",", ".").trim().equals("0.00"))){
							n_array.add(Double.parseDouble(timediff
									.replace("-", "").replace(",", ".").trim().replace("-","")
									.replace(",", ".").trim()));

						values.add(timediff.replace("-", "").replace(",", ".")
								+ " " + p_name[i]);
					}
				}

			}
			// At least one prayer is still ahead today; otherwise the else branch repeats the
			// search with tomorrow's times.
			if (n_array.size() > 0) {
				Collections.sort(n_array);
				for (int i = 0; i < values.size(); i++) {

					String nValue_all = values.get(i);

					LogUtils.i(" nValue bfre "+nValue_all);
					nValue_all = "" + nValue_all;

					nValue_all = nValue_all.replaceAll("١", "1");

					nValue_all = nValue_all.replaceAll("٢", "2");

					nValue_all = nValue_all.replaceAll("٣", "3");

					nValue_all = nValue_all.replaceAll("٤", "4");

					nValue_all = nValue_all.replaceAll("٥", "5");

					nValue_all = nValue_all.replaceAll("٦", "6");

					nValue_all = nValue_all.replaceAll("٧", "7");

					nValue_all = nValue_all.replaceAll("٨", "8");

					nValue_all = nValue_all.replaceAll("٩", "9");

					nValue_all = nValue_all.replaceAll("٠", "0");

					nValue_all = nValue_all.replace("\u066b", ".");

					LogUtils.i(" nValue " + nValue_all);
					// "3.25 Name" splits into the number and the name.
					String nValue_1[] = nValue_all.split(" ");
					pray_time = 0;

					try {
						// The Double from n_array is unboxed and compared numerically; equality
						// marks the nearest prayer.
						if (n_array.get(0) == Double.parseDouble


								(nValue_1[0].trim())) {

							nxt_time = nValue_1[1].trim();

							for (int k = 0; k < alarm_value.size(); k++) {

								String  value = "" + alarm_value.get(k);
								value = value.replaceAll("١", "1");

								value = value.replaceAll("٢", "2");

								value = value.replaceAll("٣", "3");

								value = value.replaceAll("٤", "4");

								value = value.replaceAll("٥", "5");

								value = value.replaceAll("٦", "6");

								value = value.replaceAll("٧", "7");

								value = value.replaceAll("٨", "8");

								value = value.replaceAll("٩", "9");

								value = value.replaceAll("٠", "0");

								value = value.replace("\u066b", ".");

								// Finds this prayer's alarm_value entry by name; its numbers
								// become cal_time's hour and minute.
								if(value.contains(nxt_time)){
									String val[] = value.replace(nxt_time, "").replace(".", "/")
											.replace("\u066b", "/").replace(",", "/").split("/");
									Log.e("",val+" val[0] "+val[1].trim()+" "+val[0].trim());
									String all_time = "";
									if(Integer.parseInt(val[1].trim()) < 10){
										all_time = "0"+val[1].trim();
									} else{
										all_time = val[1].trim();
									}
									if(val[0].trim().equals("0")){
										cal_time.set(Calendar.HOUR, 0);
										cal_time.set(Calendar.MINUTE,Integer.parseInt(all_time));
										cal_time.set(Calendar.SECOND, 0);

									} else{
										cal_time.set(Calendar.HOUR, Integer.parseInt(val[0].trim()));
										cal_time.set(Calendar.MINUTE,Integer.parseInt(all_time));
										cal_time.set(Calendar.SECOND, 0);

									}

								}
							}




						}
					} catch (Exception e) {

					}
				}
				// Shows the chosen name, then timer() highlights its row and starts the countdown.
				txt_prayer_name.setText(nxt_time);
				timer();
			} else {


				// Tomorrow branch: set_time with 1 sets HOUR_OF_DAY to hour + 12 and adds a day,
				// returning only the date. Calendar is lenient, so an hour of 12 or more passes 24
				// and moves the date one more day.
				p_time_1 = new String[] {

						set_time(
								prayerTimes.get(0),
								Integer.parseInt(pref.getString(
										p_name[0] + "daylight", "0")), 1),

						set_time(
								prayerTimes.get(1),
								Integer.parseInt(pref.getString(
										p_name[1] + "daylight", "0")), 1),

						set_time(
								prayerTimes.get(2),
								Integer.parseInt(pref.getString(
										p_name[2] + "daylight", "0")), 1),

						set_time(
								prayerTimes.get(3),
								Integer.parseInt(pref.getString(
										p_name[3] + "daylight", "0")), 1),

						set_time(
								prayerTimes.get(5),
								Integer.parseInt(pref.getString(
										p_name[4] + "daylight", "0")), 1),

						set_time(
								prayerTimes.get(6),
								Integer.parseInt(pref.getString(
										p_name[5] + "daylight", "0")), 1),

				};

				p_next_prayer = new String[] {
						p_time_1[0]
								+ " "
								+ Utils.getInstance(ActivityPrayerTime.this)
										.addDay_Light(
												main(prayerTimes.get(0)),
												Integer.parseInt(pref.getString(
														p_name[0] + "daylight",
														"0"))),
						p_time_1[1]
								+ " "
								+ Utils.getInstance(ActivityPrayerTime.this)
										.addDay_Light(
												main(prayerTimes.get(1)),
												Integer.parseInt(pref.getString(
														p_name[1] + "daylight",
														"0"))),
						p_time_1[2]
								+ " "
								+ Utils.getInstance(ActivityPrayerTime.this)
										.addDay_Light(
												main(prayerTimes.get(2)),
												Integer.parseInt(pref.getString(
														p_name[2] + "daylight",
														"0"))),
						p_time_1[3]
								+ " "
								+ Utils.getInstance(ActivityPrayerTime.this)
										.addDay_Light(
												main(prayerTimes.get(3)),
												Integer.parseInt(pref.getString(
														p_name[3] + "daylight",
														"0"))),
						p_time_1[4]
								+ " "
								+ Utils.getInstance(ActivityPrayerTime.this)
										.addDay_Light(
												main(prayerTimes.get(5)),
												Integer.parseInt(pref.getString(
														p_name[4] + "daylight",
														"0"))),
						p_time_1[5]
								+ " "
								+ Utils.getInstance(ActivityPrayerTime.this)
										.addDay_Light(
												main(prayerTimes.get(6)),
												Integer.parseInt(pref.getString(
														p_name[5] + "daylight",
														"0"))), };
				n_array.clear();
				values.clear();
				alarm_value.clear();
				nxt_time = "";
				alarm_value.clear();
				for (int i = 0; i < p_next_prayer.length; i++) {

					Date curTime = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm",
							Locale.ENGLISH);
					String dateStr = sdf.format(curTime);
					Date curTime_cal = null;
					curTime_cal = sdf.parse(dateStr);

					Date eventDate_1 = sdf.parse(p_next_prayer[i], new ParsePosition(0));
					if (eventDate_1 == null) continue;
					long diff = eventDate_1.getTime() - curTime_cal.getTime();
					long allDay = 1000 * 60 * 60 * 24;

					long days = (int) (diff / allDay);

					days = diff - days * allDay;

					// At 22:00 with a prayer tomorrow at 05:10, diff is 7h10m, so the entry
					// becomes "7.10".
					int hours = (int) (days / (1000 * 60 * 60));
					int minutes = (int) ((days - hours * 60 * 60 * 1000) / (1000 * 60));
					if (hours >= 0 && minutes >= 0) {
						String time_diff = hours + "" + (minutes <= 9?  ".0" + minutes : "."+minutes);

						time_diff = "" + time_diff;

						time_diff = time_diff.replaceAll("١", "1");

						time_diff = time_diff.replaceAll("٢", "2");

						time_diff = time_diff.replaceAll("٣", "3");

						time_diff = time_diff.replaceAll("٤", "4");

						time_diff = time_diff.replaceAll("٥", "5");

						time_diff = time_diff.replaceAll("٦", "6");

						time_diff = time_diff.replaceAll("٧", "7");

						time_diff = time_diff.replaceAll("٨", "8");

						time_diff = time_diff.replaceAll("٩", "9");

						time_diff = time_diff.replaceAll("٠", "0");

						String timediff = "" + time_diff;

						if(minutes > 9){
							nValue = Double.parseDouble(hours + "." + minutes);
							alarm_value.add(String.format("%.2f", nValue)+" "+p_name[i]);
						}else {
							nValue = Double.parseDouble(hours + "." + minutes);
							alarm_value.add(String.format("%.1f", nValue)+" "+p_name[i]);
						}

						if (!timediff.replace("-", "").replace(",", ".").trim().equals("0.00")) {

							n_array.add(Double.parseDouble(timediff
									.replace("-", "").replace(",", ".").trim().replace("-","")
									.replace(",", ".").trim()));

							values.add(timediff.replace("-", "").replace(",", ".")
									+ " " + p_name[i]);

						}

					}

				}
				if (n_array.size() > 0) {
					Collections.sort(n_array);

					for (int i = 0; i < values.size(); i++) {

						String nValue_all = values.get(i);

						LogUtils.i(" nValue bfre "+nValue_all);
						nValue_all = "" + nValue_all;

						nValue_all = nValue_all.replaceAll("١", "1");

						nValue_all = nValue_all.replaceAll("٢", "2");

						nValue_all = nValue_all.replaceAll("٣", "3");

						nValue_all = nValue_all.replaceAll("٤", "4");

						nValue_all = nValue_all.replaceAll("٥", "5");

						nValue_all = nValue_all.replaceAll("٦", "6");

						nValue_all = nValue_all.replaceAll("٧", "7");

						nValue_all = nValue_all.replaceAll("٨", "8");

						nValue_all = nValue_all.replaceAll("٩", "9");

						nValue_all = nValue_all.replaceAll("٠", "0");

						nValue_all = nValue_all.replace("\u066b", ".");

						String nValue_1[] = nValue_all.split(" ");
						try {
							if (n_array.get(0) == Double.parseDouble

									(nValue_1[0].trim())) {

								nxt_time = nValue_1[1].trim();

								for (int k = 0; k < alarm_value.size(); k++) {

									String  value = "" + alarm_value.get(k);

									value = value.replaceAll("١", "1");

									value = value.replaceAll("٢", "2");

									value = value.replaceAll("٣", "3");

									value = value.replaceAll("٤", "4");

									value = value.replaceAll("٥", "5");

									value = value.replaceAll("٦", "6");

									value = value.replaceAll("٧", "7");

									value = value.replaceAll("٨", "8");

									value = value.replaceAll("٩", "9");

									value = value.replaceAll("٠", "0");

									value = value.replace("\u066b", ".");

									if(value.contains(nxt_time)){

										String val[] = value.replace(nxt_time, "").replace(".", "/")
												.replace("\u066b", "/").replace(",", "/").split("/");
										LogUtils.i(" val[0] " + val[1].trim());
										String all_time = "";
										if(Integer.parseInt(val[1].trim()) < 10){
											all_time = "0"+val[1].trim();
										} else{
											all_time = val[1].trim();
										}

										if(val[0].trim().equals("0")){
											cal_time.set(Calendar.HOUR, 0);
											cal_time.set(Calendar.MINUTE,Integer.parseInt(all_time));
											cal_time.set(Calendar.SECOND, 0);

										} else{
											cal_time.set(Calendar.HOUR, Integer.parseInt(val[0].trim()));
											cal_time.set(Calendar.MINUTE,Integer.parseInt(all_time));
											cal_time.set(Calendar.SECOND, 0);

										}

									}
								}

							}
						} catch (Exception e) {

						}
					}
					txt_prayer_name.setText(nxt_time);
					timer();
				}

			}

		}
		// Binding here, after all arrays are rebuilt, redraws the list for the chosen day; this
		// runs on every call, including day changes while the countdown continues.
		lv_gridview.setAdapter(adapter);
	}


	@Override
	public void onDestroy() {
		if (count_timer != null) {
			count_timer.cancel();
			count_timer = null;
			
		}
		LogUtils.i(" destroy ");
		super.onDestroy();

	}

	/**
	 * Cancels any running countdown, highlights the row named by nxt_time and starts a
	 * CountDownTimer ticking every second. Callers must have set nxt_time and cal_time first.
	 */
	public void timer() {

		if (count_timer != null) {
			count_timer.cancel();
			count_timer = null;

		}
		
		// p_name_2 comes from the same array as p_name, so the match gives the list position of
		// the next prayer.
		for (int i = 0; i < p_name_2.length; i++) {
			LogUtils.i(p_name_2[i]+" counter nxt_time "+nxt_time);
			if (p_name_2[i].toString().trim().equals(nxt_time)) {
				pray_time = i;
				 adapter.notifyDataSetChanged();
			}
		}
		LogUtils.i(" counter time "+cal_time.getTime());
		// The total length is cal_time's millisecond value, read through getTimeInMillis.
		count_timer = new CountDownTimer(cal_time.getTimeInMillis(), 1000) {

			public void onTick(long millisUntilFinished) {

				// Each tick puts the remaining milliseconds into a Calendar in the default time
				// zone. It shows that instant's HOUR, MINUTE and SECOND fields, two digits each.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(millisUntilFinished);

				int hours1 = calendar.get(Calendar.HOUR);
				int minutes1 = calendar.get(Calendar.MINUTE);
				int seconds1 = calendar.get(Calendar.SECOND);

				 String h = String.format("%02d",(hours1));
				 String m = String.format("%02d",(minutes1));
				 String s = String.format("%02d",(seconds1));

				txt_prayer_time.setText((h) + " : "
						+ (m) + " : " + s);

				// When all three fields read zero, onFinish is called directly rather than waiting
				// for the timer's own end.
				if (calendar.get(Calendar.HOUR) == 0
						&& calendar.get(Calendar.MINUTE) == 0
						&& calendar.get(Calendar.SECOND) == 0) {



					count_timer.onFinish();

				}

			}

			// Repeats the next-prayer search over today's p_next_prayer entries only. If a prayer
			// is still ahead, it updates nxt_time, cal_time and the highlight and starts a new
			// countdown; otherwise no new timer starts.
			public void onFinish() {
				
				count_timer.cancel();

				LogUtils.i(" Done "+values.size());

				nxt_time = "";
				alarm_value.clear();
				n_array.clear();
				values.clear();
				double nValue = 0;
				for (int i = 0; i < p_next_prayer.length; i++) {

					try {
						Date curTime = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd.MM.yyyy HH:mm",Locale.ENGLISH);
						String dateStr = sdf.format(curTime);
						Date curTime_cal = null;

						curTime_cal = sdf.parse(dateStr);

						// Unlike in initPrayerTime, an entry that fails to parse throws here.
						Date eventDate_1 = sdf.parse(p_next_prayer[i]);
						long diff = eventDate_1.getTime() - curTime_cal.getTime();
						long allDay = 1000 * 60 * 60 * 24;

						long days = (int) (diff / allDay);

						days = diff - days * allDay;

						int hours = (int) (days / (1000 * 60 * 60));
						int minutes = (int) ((days - hours * 60 * 60 * 1000) / (1000 * 60));

						if (hours >= 0 && minutes >= 0) {
							
									String time_diff = hours + (minutes <= 9?  ".0" + minutes : "."+minutes);

									if(minutes > 9){
										nValue = Double.parseDouble(hours + "." + minutes);
										alarm_value.add(String.format("%.2f", nValue)+" "+p_name[i]);
									}else {
										nValue = Double.parseDouble(hours + "." + minutes);
										alarm_value.add(String.format("%.1f", nValue)+" "+p_name[i]);
									}


									String timediff = "" + time_diff;

									if (!timediff.replace("-", "").replace(",", ".").trim().equals("0.00")) {

										n_array.add(Double.parseDouble(timediff
												.replace("-", "").replace(",", ".").trim().replace("-","")
												.replace(",", ".").trim()));

										values.add(timediff.replace("-", "").replace(",", ".")
												+ " " + p_name[i]);

									}

						}
			
					} catch (ParseException e) {
						e.printStackTrace();
						// A parse failure ends onFinish at once, so no new countdown is started.
						return;
					}

				}
				if (n_array.size() > 0) {

					for (int i = 0; i < values.size(); i++) {

						String v_values[] = values.get(i).split(" ");
						
						LogUtils.i(n_array.get(0)+" array "+Double.parseDouble(v_values[0]
								.trim()));

						try {
							if (n_array.get(0) == Double.parseDouble

									(v_values[0].trim())) {

								nxt_time = v_values[1].trim();

								for (int j = 0; j < alarm_value.size(); j++) {


									if(alarm_value.get(j).contains(nxt_time)){

										String val[] = alarm_value.get(j).replace(nxt_time, "").replace(".", "/")
												.replace("\u066b", "/").replace(",", "/").split("/");

										LogUtils.i(alarm_value.get(j)+" val[0].trim() "+val[0].trim()+" " +
												"nxt_time "+nxt_time);

										String all_time = "";
										if(Integer.parseInt(val[1].trim()) < 10){
											all_time = "0"+val[1].trim();
										} else{
											all_time = val[1].trim();
										}

										if(val[0].trim().equals("0")){
											cal_time.set(Calendar.HOUR, 0);
											cal_time.set(Calendar.MINUTE,Integer.parseInt(all_time));
											cal_time.set(Calendar.SECOND, 0);

										} else{
											cal_time.set(Calendar.HOUR, Integer.parseInt(val[0].trim()));
											cal_time.set(Calendar.MINUTE,Integer.parseInt(all_time));
											cal_time.set(Calendar.SECOND, 0);

										}

									}
								}

							}
						} catch (Exception e) {

						}
					}
					LogUtils.i(" cal_time "+cal_time.getTime());

					for (int i = 0; i < p_name_2.length; i++) {

						if (p_name_2[i].equals(nxt_time)) {
							pray_time = i;
							adapter.notifyDataSetChanged();
						}
					}

							
					// Header and highlight follow the new next prayer before the countdown
					// restarts.
					txt_prayer_name.setText(nxt_time);
				
					timer();
				}
	

			}


		}.start();
	}

	/**
	 * Returns only a date as "dd.MM.yyyy". With cal_day 0 it is today's date. With 1 the hour is
	 * raised by 12 and a day added, so the result is tomorrow, or the day after once the hour
	 * passes 24. If the time can't be converted, hour and minute stay 0.
	 */
	public String set_time(String str, int dLight, int cal_day) {

		DateFormat curFormater = new SimpleDateFormat("dd.MM.yyyy",
				Locale.ENGLISH);

		String dayNumberSuffix = curFormater.format(new Date());

		int hour = 0;
		int min = 0;
		try {
			String ind = Utils.getInstance(ActivityPrayerTime.this)
					.changeTimeFormat(str);

			hour = Integer.parseInt(ind.substring(0, 2));
			min = Integer.parseInt(ind.substring(3, 5));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		Calendar calendar_temp = Calendar.getInstance();

		try {
			calendar_temp.setTime(curFormater.parse(dayNumberSuffix));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		switch (cal_day) {

		case 1:
			calendar_temp.set(Calendar.HOUR_OF_DAY, (hour + 12));
			calendar_temp.add(Calendar.DATE, 1);
			break;
		default:
			calendar_temp.set(Calendar.HOUR_OF_DAY, hour);
			break;
		}
		calendar_temp.set(Calendar.MINUTE, min);

		// The date-only pattern drops hour and minute; they matter only through the day rollover
		// they cause.
		return curFormater.format(calendar_temp.getTime());

	}

	SharedPreferences.Editor editor;

	/**
	 * Builds a TimeSalaat set for 12-hour text and the stored method, juristic and high-latitude
	 * preferences (each "1" by default). It sets the cal field to now plus timing days and
	 * resolves the timezone offset.
	 */
	public TimeSalaat preinitPrayerTime(int timing) {
		String pref_Timezone_id = pref.getString("timezone", "");

		TimeSalaat timeSalaat = new TimeSalaat();

		timeSalaat.setTimeFormat(TimeSalaat.Time12);
		timeSalaat
				.setCalcMethod(Integer.parseInt(pref.getString("method", "1")));
		timeSalaat.setAsrJuristic(Integer.parseInt(pref
				.getString("juristic", "1")));
		timeSalaat.setAdjustHighLats(Integer.parseInt(pref.getString(
				"higherLatitudes", "1")));

		// All seven tuning offsets are zero, so no prayer time is adjusted.
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };
		timeSalaat.tune(offsets);
		Date dt = new Date();

		cal = Calendar.getInstance();
		cal.setTime(dt);
		cal.add(Calendar.DATE, timing);

		// The first call stores the device's zone id under "timezone"; later calls reuse that
		// stored id even if the device zone changes.
		if (pref_Timezone_id.equals("")) {
			timezone = Utils.getInstance(ActivityPrayerTime.this).getTimeZone(
					cal.getTimeZone().getID().toString());

			String tz_id = cal.getTimeZone().getID().toString();

			editor = pref.edit();
			editor.putString("timezone", tz_id);
			editor.commit();
		} else {
			timezone = Utils.getInstance(ActivityPrayerTime.this).getTimeZone(
					pref_Timezone_id);
		}

		return timeSalaat;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
	
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Needs the layout set by setContentView: it replaces the default title with the toolbar's own
	 * TextView and shows the up arrow.
	 */
	private void setupActionbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setText("Prayer Time");

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	AdRequest banner_adRequest;

	AdView admob_banner_view;

	RelativeLayout rel_ad_layout;

	/**
	 * A banner loads only when ads are not removed, the device is online, and
	 * GOOGLE_PLAY_STORE_USERS_ONLY is true. An EEA user also needs ADS_CONSENT_SET; one without it
	 * goes through the consent process instead. In every other case the ad layout is hidden.
	 */
	private void AdMobConsent() {

		if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {

			if (eu_consent_Class.isOnline(ActivityPrayerTime.this)) {

				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

						if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
							LoadAd();
						} else {
							rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
							rel_ad_layout.setVisibility(View.GONE);
						}

					} else {
						// Consent isn't recorded yet, so the consent flow runs and no banner is
						// loaded on this resume.
						eu_consent_Class.DoConsentProcess(ActivityPrayerTime.this,activity);
					}
				} else {

					if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)){
						LoadAd();
					}else{
						rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
						rel_ad_layout.setVisibility(View.GONE);
					}
				}
			} else {
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		} else {
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a banner request, with the "npa" extra only when SHOW_NON_PERSONALIZE_ADS is set. It
	 * creates a smart banner for the configured unit and appends it to ad_layout; any exception is
	 * logged and no banner is added.
	 */
	private void LoadAd() {

		try {
			Bundle extras = new Bundle();	       extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
				banner_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			} else {
				banner_adRequest = new AdRequest.Builder()
						.build();
			}

			AdView adView = new AdView(ActivityPrayerTime.this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView
					.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
			adView.loadAd(banner_adRequest);

			RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.addView(adView, layout_params);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
