package com.dm.apps.qiblacompass.prayertimes;

/**
 * Ad, billing and push identifiers, set by MainApplication from the native library at start.
 */
public class eu_consent_Helper {
    public static String admob_pub_id;
    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String admob_interstial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String MERCHANT_ID;
    public static String Inapp_PublicKey;
    public static String firebase_key;
}
