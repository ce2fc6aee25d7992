package com.telrenor.instamirrorimage;

import android.os.Bundle;

/**
 * Lets a screen set its content in onPrepareAds, then hands its banner to AdManager.
 */
public abstract class BaseAdActivity extends ThemedActivity {

	protected abstract void onPrepareAds();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onPrepareAds();
	}

	protected void setupBanner(boolean atTop) {
		AdManager.setupBanner(this, atTop);
	}
}
