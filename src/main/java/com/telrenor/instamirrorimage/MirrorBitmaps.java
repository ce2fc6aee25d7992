package com.telrenor.instamirrorimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.telrenor.instamirrorimage.MirrorActivity.MirrorType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the picture being mirrored and does its bitmap work: load, flip, save and recycle.
 */
public class MirrorBitmaps {

	public static Bitmap sourceBitmap;

	public static Bitmap mirroredBitmap;

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * Decodes the file into sourceBitmap, shrunk to fit inside width x height. sourceBitmap is
	 * null when the file cannot be decoded.
	 */
	public static void loadBitmap(String path, int width, int height,
			boolean recycleOld) {
		if (recycleOld) {
			recycleSourceBitmap();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1,
				Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			sourceBitmap = null;
			return;
		}
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight()));
		sourceBitmap = Bitmap.createScaledBitmap(bitmap,
				Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * Makes mirroredBitmap: sourceBitmap flipped left-right for LEFT and RIGHT, top-bottom for
	 * TOP and BOTTOM, at the same size, whatever the view's width.
	 */
	public static void applyFlip(MirrorType mirrorType, int viewWidth) {
		boolean horizontal = mirrorType.isHorizontal();
		Matrix matrix = new Matrix();
		matrix.preScale(horizontal ? -1 : 1, horizontal ? 1 : -1);
		mirroredBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
	}

	/** Writes the bitmap to a new JPEG in the Pictures folder; returns its path, or null. */
	public static String saveBitmap(Bitmap bitmap) {
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		try {
			File file = File.createTempFile("mirror_", ".jpg", dir);
			try (FileOutputStream out = new FileOutputStream(file)) {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
					return file.getPath();
				}
			}
		} catch (IOException e) {
		}
		return null;
	}

	public static void recycleSourceBitmap() {
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}

	public static void recycleMirroredBitmap() {
		if (mirroredBitmap != null) {
			mirroredBitmap.recycle();
			mirroredBitmap = null;
		}
	}
}
