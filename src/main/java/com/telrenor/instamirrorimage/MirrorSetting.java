/*
 * Settings screen that adds nothing to SettingsBaseActivity and only delegates onCreate.
 */
package com.telrenor.instamirrorimage;

import android.os.Bundle;

public class MirrorSetting extends SettingsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
