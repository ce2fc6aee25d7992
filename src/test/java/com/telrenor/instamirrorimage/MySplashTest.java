package com.telrenor.instamirrorimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MySplashTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the launcher activity that the manifest names, as the launcher does. */
	private Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	@Test
	public void launcherOpensSplashAndAsksForStorage() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof MySplash);
		assertTrue(splash.findViewById(R.id.start_button).isShown());
		assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
	}

	/** Clicks Start and returns the pick intent, sent with the request code from activity_request. */
	private Intent clickStart(Activity splash) {
		splash.findViewById(R.id.start_button).performClick();
		IntentForResult pick = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		shadowOf(splash).clearNextStartedActivities();
		return pick.intent;
	}

	@Test
	public void pickedImageOpensMirrorActivity() throws Exception {
		Activity splash = launch();
		Intent pick = clickStart(splash);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
		Uri picked = app.getContentResolver().insert(pick.getData(), values);
		shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(MirrorActivity.class.getName(), started.getComponent().getClassName());
		try (Cursor row = app.getContentResolver().query(picked, null, null, null, null)) {
			row.moveToFirst();
			assertEquals(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)),
					started.getStringExtra("url"));
		}
	}

	@Test
	public void resultWithoutDataOrForAnotherRequestStartsNothing() throws Exception {
		Activity splash = launch();
		shadowOf(splash).receiveResult(clickStart(splash), Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(splash).callOnActivityResult(2, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void moreAppsOpensStoreListing() throws Exception {
		Activity splash = launch();
		splash.findViewById(R.id.more_apps).performClick();
		assertEquals("market", shadowOf(splash).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void moreAppsFallsBackToWebWithoutStoreApp() throws Exception {
		Activity splash = launch();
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
		assertTrue(splash.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL,
				R.id.settings, 0));
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(MirrorSetting.class.getName(), settings.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, settings.getFlags());

		PreferenceActivity setting = Robolectric.buildActivity(MirrorSetting.class, settings).setup().get();
		setting.getPreferenceScreen().onItemClick(null, null, 0, 0);
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(AboutActivity.class, about).setup().get()
				.findViewById(android.R.id.content).isShown());
	}
}
