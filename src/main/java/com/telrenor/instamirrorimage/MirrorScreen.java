/*
 * Shows a full-screen mirror preview of an image whose path and mirror type arrive as intent
 * extras, and saves a combined result on request. The mirror view reports its size through
 * onViewSized, which starts an EffectTask; onEffectApplied then refreshes the view and sets the
 * seek bar range. Each seek bar move updates both the view and seekOffset. saveMirrorImage then
 * reloads the image through the shared MirrorBitmaps state, joins the kept half with its mirror at
 * that offset and writes the file off the main thread. onDestroy recycles the shared mirrored
 * bitmap and the view's bitmaps.
 */
package com.telrenor.instamirrorimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.telrenor.instamirrorimage.MirrorActivity.MirrorType;

import java.io.File;

public class MirrorScreen extends Activity implements EffectListener {

	private BaseMirrorView mirrorView;

	private String url;

	private MirrorType mirrorType;

	private SeekBar seekBar;

	private int viewWidth;

	private int viewHeight;

	/**
	 * Last seek bar progress; saveMirrorImage trims this many pixels from the edge of each half
	 * before joining them.
	 */
	int seekOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.mirror_screen);

		url = getIntent().getExtras().getString(getString(R.string.url));
		// valueOf needs the extra to match an enum constant name exactly, or it throws
		// IllegalArgumentException.
		mirrorType = MirrorType
				.valueOf(getIntent().getExtras().getString(
						getString(R.string.mirrorType)));

		seekBar = findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The view redraws for the new progress, and the same value is kept so saving uses
				// that offset.
				mirrorView.onSeekChanged(progress);
				seekOffset = progress;
			}
		});

		mirrorView = MirrorType.createView(mirrorType, this);

		// The view is not attached yet, so these sizes can still be zero; onViewSized refreshes
		// viewWidth once the view has been measured.
		viewWidth = mirrorView.getWidth();
		viewHeight = mirrorView.getHeight();

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		((FrameLayout) findViewById(R.id.mirror_layout)).addView(mirrorView,
				lp);
	}

	@Override
	protected void onDestroy() {
		MirrorBitmaps.recycleMirroredBitmap();
		mirrorView.releaseBitmaps();

		super.onDestroy();
	}

	public void saveMirrorImage(View v) {
		// Building the image and writing the file happen in doInBackground, while onPreExecute and
		// onPostExecute run on the main thread around it.
		new AsyncTask<String, String, String>() {

			ProgressDialog progressDialog;

			Bitmap bitmap = null;

			@Override
			protected String doInBackground(String... params) {
				// Both shared bitmaps are freed and the source is reloaded at screen size, so
				// applyFlip has a fresh source from which to fill mirroredBitmap.
				MirrorBitmaps.recycleSourceBitmap();
				MirrorBitmaps.recycleMirroredBitmap();
				MirrorBitmaps.loadBitmap(url, MirrorBitmaps.screenWidth,
						MirrorBitmaps.screenHeight, false);

				MirrorBitmaps.applyFlip(mirrorType, viewWidth);

				Bitmap srcBitmap = MirrorBitmaps.sourceBitmap;
				Bitmap mirrorBitmap = MirrorBitmaps.mirroredBitmap;

				Canvas canvas;

				// The first bitmap's part before the seek offset is followed by
				// the second bitmap's part after it
				switch (mirrorType) {
				case LEFT:
					// Example: with a source 800 wide and seekOffset 100, widthOffset is 700 and
					// the output is 1400 wide. Source columns 0–700 land at 0–700, and mirrored
					// columns 100–800 land at 700–1400.
					int widthOffset = srcBitmap.getWidth() - seekOffset;
					bitmap = Bitmap.createBitmap(widthOffset * 2,
							srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					canvas = new Canvas(bitmap);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					canvas.drawBitmap(srcBitmap, new Rect(0, 0, widthOffset,
							srcBitmap.getHeight()),
							new Rect(0, 0, widthOffset, srcBitmap.getHeight()),
							null);
					canvas.drawBitmap(mirrorBitmap,
							new Rect(seekOffset, 0, srcBitmap.getWidth(),
									srcBitmap.getHeight()), new Rect(
									widthOffset, 0, 2 * widthOffset,
									srcBitmap.getHeight()), null);
					break;
				case RIGHT:
					// RIGHT puts the mirrored image first and the source second, using the same
					// width arithmetic as LEFT.
					widthOffset = mirrorBitmap.getWidth() - seekOffset;
					bitmap = Bitmap.createBitmap(widthOffset * 2,
							mirrorBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					canvas = new Canvas(bitmap);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					canvas.drawBitmap(mirrorBitmap, new Rect(0, 0, widthOffset,
							mirrorBitmap.getHeight()),
							new Rect(0, 0, widthOffset,
									mirrorBitmap.getHeight()), null);
					canvas.drawBitmap(srcBitmap,
							new Rect(seekOffset, 0, mirrorBitmap.getWidth(),
									mirrorBitmap.getHeight()), new Rect(
									widthOffset, 0, 2 * widthOffset,
									mirrorBitmap.getHeight()), null);
					break;
				case TOP:
					// Example: with a height of 600 and seekOffset 50, the result is 1100 tall,
					// with source rows 0–550 above mirrored rows 50–600.
					int heightOffset = srcBitmap.getHeight() - seekOffset;
					bitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
							heightOffset * 2, Bitmap.Config.ARGB_8888);
					canvas = new Canvas(bitmap);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					canvas.drawBitmap(srcBitmap, new Rect(0, 0,
							srcBitmap.getWidth(), heightOffset), new Rect(0, 0,
							srcBitmap.getWidth(), heightOffset), null);
					canvas.drawBitmap(mirrorBitmap,
							new Rect(0, seekOffset, srcBitmap.getWidth(),
									srcBitmap.getHeight()), new Rect(0,
									heightOffset, srcBitmap.getWidth(),
									heightOffset * 2), null);
					break;
				case BOTTOM:
					// BOTTOM stacks the mirrored image above the source and trims seekOffset rows
					// the same way as TOP.
					heightOffset = mirrorBitmap.getHeight() - seekOffset;
					bitmap = Bitmap.createBitmap(mirrorBitmap.getWidth(),
							heightOffset * 2, Bitmap.Config.ARGB_8888);
					canvas = new Canvas(bitmap);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					canvas.drawBitmap(mirrorBitmap, new Rect(0, 0,
							mirrorBitmap.getWidth(), heightOffset), new Rect(0,
							0, mirrorBitmap.getWidth(), heightOffset), null);
					canvas.drawBitmap(srcBitmap, new Rect(0, seekOffset,
							mirrorBitmap.getWidth(), mirrorBitmap.getHeight()),
							new Rect(0, heightOffset, mirrorBitmap.getWidth(),
									heightOffset * 2), null);
					break;
				}

				// The returned path goes to onPostExecute, where a null path skips the result
				// dialog.
				return MirrorBitmaps.saveBitmap(bitmap);
			}

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(MirrorScreen.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.saving));
				// A spinner that cannot be cancelled blocks the screen until onPostExecute
				// dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();

				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(final String path) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				super.onPostExecute(path);

				// The interstitial is requested whether or not saving produced a path.
				AdManager.showInterstitial();

				if (path != null) {
					final MirrorScreen screen = MirrorScreen.this;

					AlertDialog dialog = new AlertDialog.Builder(screen)
							.setMessage(R.string.result_dialog_message)
							.setCancelable(false)
							.setPositiveButton(R.string.open_saved_image,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											// The screen finishes first, then a chooser opens the
											// saved file.
											screen.finish();

											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											// FileProvider builds a content URI under the
											// authority made of the package name plus .provider,
											// which must match a provider declared for the app.
											// The read grant lets the chosen viewer open the file.
											intent.setDataAndType(
													FileProvider.getUriForFile(
															screen,
															screen.getPackageName()
																	+ ".provider",
															new File(path)),
													"image/*");
											intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

											screen.startActivity(Intent
													.createChooser(
															intent,
															screen.getString(R.string.open_saved_image)));
										}
									})
							.setNeutralButton(R.string.select_another_image,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											screen.finish();

											// Returns to MySplash so another image can be picked.
											Intent intent = new Intent(screen,
													MySplash.class);

											screen.startActivity(intent);
										}
									})
							.setNegativeButton(R.string.go_back,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											// Behaves like pressing the back key.
											screen.onBackPressed();
										}
									}).create();

					dialog.show();
				}
			}
		}.execute();
	}

	@Override
	public void onViewSized() {
		// Called once the view is sized; viewWidth is refreshed here for the applyFlip call in
		// saveMirrorImage, and the effect runs only if a source bitmap is already loaded.
		viewWidth = mirrorView.getWidth();
		if (MirrorBitmaps.sourceBitmap != null) {
			new EffectTask(mirrorView, this, mirrorType).execute("");
		}
	}

	@Override
	public void onEffectApplied() {
		mirrorView.refresh(this);

		// The seek range is taken from the view after each effect, which bounds seekOffset.
		seekBar.setMax(mirrorView.getSeekBarValue());
	}

}
