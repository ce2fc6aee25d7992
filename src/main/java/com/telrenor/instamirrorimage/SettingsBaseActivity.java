package com.telrenor.instamirrorimage;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen from res/xml/settings.xml; its entry leads to AboutActivity.
 */
public class SettingsBaseActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
