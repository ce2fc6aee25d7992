/*
 * Shows a static about screen by inflating the about_main layout when created.
 */
package com.telrenor.instamirrorimage;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_main);
	}

}
