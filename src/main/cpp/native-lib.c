/*
 * The ad, billing and push identifiers that MainApplication reads at start, as "::"-separated
 * parts. The real identifiers are not part of this source: these are placeholders.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dm_apps_qiblacompass_prayertimes_MainApplication_StringAdmobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "YOUR_ADMOB_PUB_ID::YOUR_ADMOB_APP_ID::YOUR_ADMOB_BANNER_AD_UNIT_ID"
            "::YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID::YOUR_ADMOB_NATIVE_AD_UNIT_ID"
            "::YOUR_MERCHANT_ID::YOUR_INAPP_PUBLIC_KEY::YOUR_FIREBASE_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_dm_apps_qiblacompass_prayertimes_MainApplication_StringFBCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "YOUR_FIREBASE_SENDER_ID::YOUR_FIREBASE_API_KEY");
}
