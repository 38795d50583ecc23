/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: the members the screens call.
 * No ad ever fills: a load reports onAdFailedToLoad, so every navigation goes through BackScreen.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
