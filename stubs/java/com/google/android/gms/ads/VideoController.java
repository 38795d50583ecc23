/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: the members the screens call.
 * No ad ever fills: a load reports onAdFailedToLoad, so every navigation goes through BackScreen.
 */
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
