package com.telrenor.instamirrorimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.telrenor.instamirrorimage.MirrorActivity.MirrorType;

/**
 * Draws the picture as MirrorScreen saves it, scaled to fit the view.
 */
public class BaseMirrorView extends View {

	private final EffectListener listener;

	private final MirrorType mirrorType;

	private final boolean horizontal;

	private Bitmap sourceBitmap;

	private Bitmap mirroredBitmap;

	private int seekOffset;

	public BaseMirrorView(MirrorScreen screen, MirrorType mirrorType) {
		super(screen);
		this.listener = screen;
		this.mirrorType = mirrorType;
		horizontal = mirrorType.isHorizontal();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		listener.onViewSized();
	}

	/** Takes the bitmaps that MirrorBitmaps holds now and redraws. */
	public void refresh(Context context) {
		sourceBitmap = MirrorBitmaps.sourceBitmap;
		mirroredBitmap = MirrorBitmaps.mirroredBitmap;
		invalidate();
	}

	/** The largest offset: each part keeps at least one row or column. */
	public int getSeekBarValue() {
		return horizontal ? sourceBitmap.getWidth() - 1
				: sourceBitmap.getHeight() - 1;
	}

	public void onSeekChanged(int progress) {
		seekOffset = progress;
		invalidate();
	}

	public void releaseBitmaps() {
		sourceBitmap = null;
		mirroredBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving recycles these bitmaps before it reloads them.
		if (mirroredBitmap == null || mirroredBitmap.isRecycled()
				|| sourceBitmap.isRecycled()) {
			return;
		}
		int w = sourceBitmap.getWidth();
		int h = sourceBitmap.getHeight();
		int part = (horizontal ? w : h) - seekOffset;
		int outWidth = horizontal ? 2 * part : w;
		int outHeight = horizontal ? h : 2 * part;
		float scale = Math.min((float) getWidth() / outWidth,
				(float) getHeight() / outHeight);
		canvas.translate((getWidth() - outWidth * scale) / 2,
				(getHeight() - outHeight * scale) / 2);
		canvas.scale(scale, scale);

		// As in MirrorScreen's save: the first bitmap's part before the offset, then the second's
		// part after it.
		boolean sourceFirst = mirrorType == MirrorType.LEFT
				|| mirrorType == MirrorType.TOP;
		Rect firstPart = horizontal ? new Rect(0, 0, part, h) : new Rect(0, 0, w, part);
		canvas.drawBitmap(sourceFirst ? sourceBitmap : mirroredBitmap, firstPart,
				firstPart, null);
		canvas.drawBitmap(sourceFirst ? mirroredBitmap : sourceBitmap,
				horizontal ? new Rect(seekOffset, 0, w, h) : new Rect(0, seekOffset, w, h),
				horizontal ? new Rect(part, 0, 2 * part, h) : new Rect(0, part, w, 2 * part),
				null);
	}
}
