package com.telrenor.instamirrorimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the picked image and starts MirrorScreen for the mirror side the user chooses.
 */
public class MirrorActivity extends Activity {

	public enum MirrorType {
		LEFT, RIGHT, TOP, BOTTOM;

		public static BaseMirrorView createView(MirrorType mirrorType,
				MirrorScreen screen) {
			return new BaseMirrorView(screen, mirrorType);
		}

		boolean isHorizontal() {
			return this == LEFT || this == RIGHT;
		}
	}

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mirror_activity);

		url = getIntent().getStringExtra(getString(R.string.url));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		MirrorBitmaps.screenWidth = metrics.widthPixels;
		MirrorBitmaps.screenHeight = metrics.heightPixels;

		// Loaded at screen size, as saving reloads it, so a seek offset means the same in both.
		MirrorBitmaps.loadBitmap(url, MirrorBitmaps.screenWidth,
				MirrorBitmaps.screenHeight, true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Saving replaces the source bitmap, so it is shown anew when the user comes back.
		((ImageView) findViewById(R.id.image))
				.setImageBitmap(MirrorBitmaps.sourceBitmap);
	}

	public void onMirrorTypeClick(View view) {
		Intent intent = new Intent(this, MirrorScreen.class);
		intent.putExtra(getString(R.string.url), url);
		// The button's tag is the name of its MirrorType constant.
		intent.putExtra(getString(R.string.mirrorType), (String) view.getTag());
		startActivity(intent);
	}
}
