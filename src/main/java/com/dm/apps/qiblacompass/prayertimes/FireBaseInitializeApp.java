/*
 * Application class with multidex support. The static block loads native-lib so the two native
 * methods can be called. onCreate stores the instance for getInstance, starts the Mobile Ads SDK
 * with the app id currently held in eu_consent_Helper, and initializes FastSave so the other
 * classes can read its flags.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

public class FireBaseInitializeApp extends MultiDexApplication {

    private static FireBaseInitializeApp fire_base_app;

    public FireBaseInitializeApp() {

    }

    static{
        System.loadLibrary("native-lib");
    }
    public native String StringAdmobCode();
    public native String StringFBCode();

    @Override
    public void onCreate() {
        super.onCreate();


        fire_base_app = this;
        // This class never sets admob_app_id, so the SDK receives whatever value eu_consent_Helper
        // holds at this moment.
        MobileAds.initialize(getApplicationContext(),eu_consent_Helper.admob_app_id);
        FastSave.init(getApplicationContext());

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the secondary dex files are loaded before onCreate or any
        // class in them is used.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

}
