/*
 * Static strings for the store links, an interstitial ad unit id and the asset path of the Roboto
 * font.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.app.Application;

public class AppHelper extends Application {

    public static String more_url = "https://play.google.qiblacompass/store/apps/developer?id=Example+Developer";
    public static String rate_url = "https://play.google.qiblacompass/store/apps/details?id=";
    public static String admob_interstial_ad_unit = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    public static String roboto_font_path = "Roboto-Regular.ttf";

}
