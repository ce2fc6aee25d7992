/*
 * Drives the app end to end under Robolectric: launching the splash, picking an image, choosing a
 * mirror side, previewing, saving and answering the result dialog. The helpers build on each
 * other: choose starts MirrorActivity, preview hands its intent to MirrorScreen, save moves the
 * seek bar and presses save, and saveAndPress answers the dialog. Every test shares the 40x30 PNG
 * written before it and the static fields of MirrorBitmaps, which each MirrorActivity load
 * replaces. The expected sizes follow from that picture and the seek offset.
 */
package com.telrenor.instamirrorimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private final File picture = new File(app.getCacheDir(), "p.png");

	@Before
	public void writePicture() throws Exception {
		// Runs AsyncTask background work inline on the calling thread, so EffectTask's flip is
		// done before execute returns; its onPostExecute still waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStoragePublicDirectory(
				Environment.getExternalStorageDirectory().toPath());
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The 40x30 picture fits inside the Robolectric screen, so loadBitmap keeps it at
			// 40x30, since its scale is capped at 1; every size asserted below starts from that.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
		}
	}

	private static String name(Intent intent) {
		return intent.getComponent().getShortClassName();
	}

	private static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private Intent clickStart(Activity splash) {
		splash.findViewById(R.id.start_button).performClick();
		IntentForResult pick = shadowOf(splash).getNextStartedActivityForResult();
		// The splash must ask for a result with request code 1; clearing keeps later
		// getNextStartedActivity calls from seeing this pick.
		assertEquals(1, pick.requestCode);
		shadowOf(splash).clearNextStartedActivities();
		return pick.intent;
	}

	private Intent choose(String side) {
		// The extra key is written literally while MirrorActivity reads it by
		// getString(R.string.url), so this holds only while that string is "url"; loading also
		// replaces MirrorBitmaps.sourceBitmap.
		Activity activity = Robolectric.buildActivity(MirrorActivity.class,
				new Intent().putExtra("url", picture.getPath())).setup().get();
		// Side buttons are found by tag, which must equal a MirrorType name.
		activity.getWindow().getDecorView().findViewWithTag(side).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private MirrorScreen preview(String side) {
		MirrorScreen screen = Robolectric.buildActivity(MirrorScreen.class, choose(side)).setup().get();
		// Drains the main looper so queued work, such as EffectTask's onPostExecute, has run
		// before the screen is used.
		idle();
		return screen;
	}

	private AlertDialog save(MirrorScreen screen, int offset) {
		((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(offset);
		screen.findViewById(R.id.save).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String savedSize() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Reads the first file in Pictures, so it relies on the save being the only file written
		// there in the test.
		return size(BitmapFactory.decodeFile(dir.listFiles()[0].getPath()));
	}

	private MirrorScreen saveAndPress(int button) {
		MirrorScreen screen = preview("RIGHT");
		save(screen, 0).getButton(button).performClick();
		idle();
		return screen;
	}

	@Test
	public void launcherOpensSplashAndAsksForStorage() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof MySplash);
		assertTrue(splash.findViewById(R.id.start_button).isShown());
		// Index 1, because the request lists the read permission before the write one.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(splash).getLastRequestedPermission().requestedPermissions[1]);
	}

	@Test
	public void pickedImageOpensMirrorActivity() throws Exception {
		Activity splash = launch();
		Intent pick = clickStart(splash);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
		Uri picked = app.getContentResolver().insert(pick.getData(), values);
		shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(".MirrorActivity", name(started));
		// The media provider's data column holds the file's path.
		assertTrue(started.getStringExtra("url").matches("/.*/Pictures/a.*\\.jpg"));
	}

	@Test
	public void resultWithoutDataOrForAnotherRequestStartsNothing() throws Exception {
		Activity splash = launch();
		// Three results must start nothing: one with no data, one for request code 2, and one
		// whose data is the image collection itself rather than a picked item.
		shadowOf(splash).receiveResult(clickStart(splash), Activity.RESULT_OK, new Intent());
		shadowOf(splash).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.EMPTY));
		shadowOf(splash).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void moreAppsOpensStoreOrElseWebListing() throws Exception {
		Activity splash = launch();
		splash.findViewById(R.id.more_apps).performClick();
		assertEquals("market", shadowOf(splash).getNextStartedActivity().getScheme());

		// With activity checks on, starting an intent nothing resolves throws, and only the web
		// listing is registered, so the second click must fall back to it.
		shadowOf(app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.example.photoviewer"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		splash.findViewById(R.id.more_apps).performClick();
		assertEquals(web.getData(), shadowOf(splash).getNextStartedActivity().getData());
	}

	@Test
	public void settingsMenuLeadsToAbout() throws Exception {
		Activity splash = launch();
		splash.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.settings, 0);
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, settings.getFlags());
		MirrorSetting setting = Robolectric.buildActivity(MirrorSetting.class, settings).setup().get();
		// Position 0 clicks the screen's first preference.
		setting.getPreferenceScreen().onItemClick(null, null, 0, 0);
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(".AboutActivity", name(about));
		Robolectric.buildActivity(AboutActivity.class, about).setup();
	}

	@Test
	public void sideButtonStartsMirrorScreen() {
		Intent intent = choose("TOP");
		assertEquals("40x30", size(MirrorBitmaps.sourceBitmap));
		assertEquals(".MirrorScreen", name(intent));
		assertEquals(picture.getPath(), intent.getStringExtra("url"));
		assertEquals("TOP", intent.getStringExtra("mirrorType"));
	}

	@Test
	public void previewGetsMirroredBitmapAndSeekRange() {
		MirrorScreen screen = preview("LEFT");
		assertEquals("40x30", size(MirrorBitmaps.mirroredBitmap));
		// LEFT is horizontal, so the range is the width less one: 40 - 1 = 39.
		assertEquals(39, ((SeekBar) screen.findViewById(R.id.seekBar)).getMax());
	}

	@Test
	public void seekBarMovesMirrorLine() {
		MirrorScreen screen = preview("TOP");
		((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(12);
		assertEquals(12, screen.seekOffset);
	}

	@Test
	public void saveWritesPictureAndOpensResultDialog() {
		assertTrue(save(preview("LEFT"), 10).isShowing());
		// LEFT with offset 10: each part is 40 - 10 = 30 columns, two parts make 60, and the
		// height stays 30, as in BaseMirrorView's layout.
		assertEquals("60x30", savedSize());
	}

	@Test
	public void savedHeightFollowsVerticalSideAndOffset() {
		save(preview("BOTTOM"), 5);
		// BOTTOM is vertical: each part is 30 - 5 = 25 rows, two make 50, and the width stays 40.
		assertEquals("40x50", savedSize());
	}

	@Test
	public void resultDialogButtons() {
		// Each press builds a fresh screen saved at offset 0; positive opens a chooser wrapping a
		// view of the file through the app's provider with read permission.
		Intent chooser = shadowOf(saveAndPress(AlertDialog.BUTTON_POSITIVE)).getNextStartedActivity();
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(app.getPackageName() + ".provider", view.getData().getAuthority());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
		assertEquals(".MySplash", name(shadowOf(saveAndPress(AlertDialog.BUTTON_NEUTRAL)).getNextStartedActivity()));
		assertTrue(saveAndPress(AlertDialog.BUTTON_NEGATIVE).isFinishing());
	}
}
