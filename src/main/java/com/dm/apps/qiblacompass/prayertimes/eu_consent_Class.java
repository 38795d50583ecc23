package com.dm.apps.qiblacompass.prayertimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.qiblacompass.prayertimes.support.ConnectiveCheckingActivity;

/**
 * The network check of the ad screens and the EEA consent question.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        return new ConnectiveCheckingActivity(context).getConnection();
    }

    /**
     * Asks whether ads may be personalised and records the answer: ADS_CONSENT_SET, and
     * SHOW_NON_PERSONALIZE_ADS when they may not. The next resume then loads ads.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_personalized, (dialog, which) -> saveConsent(false))
                .setNegativeButton(R.string.consent_non_personalized, (dialog, which) -> saveConsent(true))
                .show();
    }

    private static void saveConsent(boolean nonPersonalized) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
