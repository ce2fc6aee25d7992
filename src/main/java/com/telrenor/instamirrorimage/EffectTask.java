/*
 * Builds the flipped copy of the shared source bitmap off the main thread through
 * MirrorBitmaps.applyFlip, then tells the listener on the main thread, which can then read
 * MirrorBitmaps.mirroredBitmap.
 */
package com.telrenor.instamirrorimage;

import android.os.AsyncTask;

import com.telrenor.instamirrorimage.MirrorActivity.MirrorType;

/**
 * Makes the mirrored bitmap in the background and tells the listener when it is ready.
 */
public class EffectTask extends AsyncTask<String, Void, Void> {

	private final BaseMirrorView mirrorView;

	private final EffectListener listener;

	private final MirrorType mirrorType;

	public EffectTask(BaseMirrorView mirrorView, EffectListener listener,
			MirrorType mirrorType) {
		this.mirrorView = mirrorView;
		this.listener = listener;
		this.mirrorType = mirrorType;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Reads MirrorBitmaps.sourceBitmap, so that must be loaded before execute; the result goes
		// into the shared static field rather than being returned.
		MirrorBitmaps.applyFlip(mirrorType, mirrorView.getWidth());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onEffectApplied();
	}
}
