/*
 * Start screen that lets the user pick an image from the device gallery and opens MirrorActivity
 * with the picked file's path. The start button fires a pick intent with a request code parsed
 * from a string resource. onActivityResult turns the returned URI into a file path through the
 * content resolver before passing it on. The screen also links to a store listing and opens the
 * settings screen from the menu.
 */
package com.telrenor.instamirrorimage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class MySplash extends BaseAdActivity {

	/**
	 * Parsed in onCreate; the click listener reads it only when tapped, after onCreate has set it.
	 */
	private int requestCode;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// Results for other request codes are ignored.
		if (requestCode == this.requestCode) {
			if (resultData != null && resultData.getData() != null) {

				Uri selectedImage = resultData.getData();
				String[] filePathColumn = { getString(R.string.data_column) };

				Cursor cursor = getContentResolver()
						.query(selectedImage, filePathColumn, null, null, null);

				// The file path is read from the first row of the single column named by the
				// resource string; without them nothing starts.
				boolean hasRow = cursor.moveToFirst();
				int columnIndex = cursor
						.getColumnIndex(filePathColumn[0]);

				String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				cursor.close();
				// With no row or no such column, the app stays on this screen.
				if (picturePath == null) {
					return;
				}

				Intent intent = new Intent();
				intent.setClass(this, MirrorActivity.class);
				intent.putExtra(getString(R.string.url), picturePath);
				startActivity(intent);
			}
		}
	}

	public void onClickVyomyGallery(View view) {
		// Tries the market scheme first; if no app handles it, the same listing opens over http.
		Uri uri = Uri.parse("market://details?id=com.example.photoviewer");
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.example.photoviewer")));
		}
	}

	@Override
	protected final void onPrepareAds() {
		setContentView(R.layout.mysplash);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setupBanner(false);

		// This lookup relies on the layout that onPrepareAds sets already being in place.
		findViewById(R.id.start_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getString(R.string.pic_image),
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, requestCode);
					}
				});

		requestCode = Integer
				.parseInt(getString(R.string.activity_request));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void onSettingItemClick(MenuItem item) {
		Intent intent = new Intent(this, MirrorSetting.class);
		// REORDER_TO_FRONT brings an existing settings screen forward instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

}
