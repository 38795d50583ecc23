/*
 * Sets up shared app services at startup. onCreate initializes FastSave and saves whether the
 * install came from the Play Store. It then splits the native code string into ad, billing and key
 * fields stored on eu_consent_Helper, and starts Mobile Ads with the app id parsed from it. The
 * class also offers static context and resource accessors, a lazily built five-thread executor,
 * low-memory listeners held through weak references, and latitude and longitude strings that
 * default to "0.0". The static getters return null until onCreate has run.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MainApplication extends Application
{
    /**
     * Callback for objects that want to hear about onLowMemory; register with
     * registerOnLowMemoryListener.
     */
    public interface OnLowMemoryListener {
        public void onLowMemoryReceived();
    }

private static Context context;
    private static FireBaseInitializeApp fire_base_app;

    static {
        // Must run before StringAdmobCode or StringFBCode is called from onCreate.
        System.loadLibrary("native-lib");
    }

    public native String StringAdmobCode();
    public native String StringFBCode();

    private ExecutorService mExecutorService;
    /**
     * Weak references keep registration from holding listeners alive; cleared entries are pruned
     * on the next unregister or low-memory pass.
     */
    private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners;

    public static Locale mSystemLocale;

    static class GreenDroidThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            // Threads are numbered from 1, so the first is named "GreenDroid thread #1".
            return new Thread(runnable, "GreenDroid thread #" + mCount.getAndIncrement());
        }
    }

    private static final ThreadFactory sThreadFactory = new GreenDroidThreadFactory();

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate()
    {
        super.onCreate();

        context = null;

        context = this.getApplicationContext();
        mInstance = this;
        FastSave.init(getApplicationContext());

        boolean storeUserOnly = verifyInstallerId(getApplicationContext());
        // The ad code in ActivitySoundSelection reads this flag to decide whether ads load at all.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",storeUserOnly);

        // Ad and billing identifiers come from the native library as a "::"-separated list
        String codes = StringAdmobCode();
        // The string needs at least eight "::"-separated fields; with fewer, the indexing below
        // throws and onCreate stops.
        String[] token = codes.split("::");
        eu_consent_Helper.admob_pub_id = token[0];
        eu_consent_Helper.admob_app_id = token[1];
        eu_consent_Helper.admob_banner_ad_unit = token[2];
        eu_consent_Helper.admob_interstial_ad_id = token[3];
        eu_consent_Helper.ad_mob_native_ad_id = token[4];
        eu_consent_Helper.MERCHANT_ID = token[5];
        eu_consent_Helper.Inapp_PublicKey = token[6];
        eu_consent_Helper.firebase_key = token[7];
        // The ad SDK takes the app id parsed just above.
        MobileAds.initialize(getApplicationContext(),eu_consent_Helper.admob_app_id);

        String codes2 = StringFBCode();
        String[] token2 = codes2.split("::");

        // Captured once at startup, so getSystemLocale keeps returning this value even if the
        // default locale changes later.
        mSystemLocale = Locale.getDefault();

        prvPref = PreferenceManager.getDefaultSharedPreferences(this);
        prevEditor = prvPref.edit();

        mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();


    }

    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }


    /**
     * Returns null until onCreate has run.
     */
    public static Context getGlobalContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    /**
     * The varargs are used as format arguments for the string resource.
     */
    public static String getAppString(int getResID, Object... formatedStringArgs) {
        return getAppResources().getString(getResID, formatedStringArgs);
    }

    public static String getAppString(int getResID) {
        return getAppResources().getString(getResID);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public String getCurrentLatitude() {
        // A missing value is replaced with "0.0" and kept, so later reads also return "0.0" until
        // a setter runs.
        if (currentLatitude == null)
            currentLatitude = "0.0";
        return currentLatitude;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getCurrentLongitude() {
        if (currentLongitude == null)
            currentLongitude = "0.0";
        return currentLongitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    String userId;
    String userName;

    String FriendId;
    String friendName;

    public String currentLatitude;
    public String currentLongitude;

    private SharedPreferences.Editor prevEditor;
    private SharedPreferences prvPref;

    /**
     * Null is ignored; registering the same listener twice adds two entries.
     */
    public void registerOnLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
        if (onLowMemoryListener != null) {
            mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(onLowMemoryListener));
        }
    }

    public void unregisterOnLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
        if (onLowMemoryListener != null) {
            int i = 0;
            // The index moves forward only when nothing is removed, because remove shifts later
            // entries down. The loop drops every entry for this listener as well as any cleared
            // references.
            while (i < mLowMemoryListeners.size()) {
                final OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
                if (listener == null || listener == onLowMemoryListener) {
                    mLowMemoryListeners.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        int i = 0;
        // Uses the same index pattern as unregister, notifying live listeners in registration
        // order and pruning cleared ones.
        while (i < mLowMemoryListeners.size()) {
            final OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
            if (listener == null) {
                mLowMemoryListeners.remove(i);
            } else {
                listener.onLowMemoryReceived();
                i++;
            }
        }
    }

    public ExecutorService getExecutor() {
        // Created on first call with CORE_POOL_SIZE threads from sThreadFactory; this check is not
        // synchronized.
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);
        }
        return mExecutorService;
    }

    /**
     * Number of threads in the fixed pool returned by getExecutor.
     */
    private static final int CORE_POOL_SIZE = 5;

    private static MainApplication mInstance;

    public static MainApplication getInstance() {
        return mInstance;
    }

    public static Locale getSystemLocale() {
        return mSystemLocale;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the secondary dex files are loaded before onCreate or any
        // class in them is used.
        MultiDex.install(this);
    }

}
