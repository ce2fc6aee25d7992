package com.telrenor.instamirrorimage;

import android.app.Activity;

/**
 * Stand-in for the ad service: it shows no ad and calls no network.
 */
public class AdManager {

	public static void setupBanner(Activity activity, boolean atTop) {
	}

	public static void showInterstitial() {
	}
}
