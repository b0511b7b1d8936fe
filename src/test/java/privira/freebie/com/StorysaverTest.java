/*
 * Drives the status-saver activity under Robolectric against fake external storage holding
 * WhatsApp/Media/.Statuses. It covers which files become rows, how the storage permission is
 * requested, refused and recovered through app settings, what a row tap copies and broadcasts, and
 * which dialog appears for a missing, empty or unlistable folder. Helpers write status files, open
 * the activity with its main looper drained, find rows by file path and press dialog buttons.
 * Tests that expect rows grant the permission before open(), because setup is when the activity
 * checks for it.
 */
package privira.freebie.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorysaverTest
{
	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * The application shadow is used to grant or deny the permission and to read sent broadcasts.
	 */
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Root of Robolectric's fake external storage; the "Whatsapp Status" copy destination is
	 * resolved under it too.
	 */
	File storage = Environment.getExternalStorageDirectory();
	File statuses = new File(storage, "WhatsApp/Media/.Statuses");

	/** Writes a status file: a real JPEG for .jpg, a video with one frame known to the retriever for .mp4. */
	File status(String name) throws IOException
	{
		// mkdirs lets the first file be created on fresh storage and does nothing when the folder
		// already exists.
		statuses.mkdirs();
		File file = new File(statuses, name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// An 8x8 bitmap compressed at quality 90 gives a decodable JPEG, so the photo row gets a
		// drawable. Any other name is written as its own bytes, so each file's content differs.
		if (name.endsWith(".jpg"))
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		else
			out.write(name.getBytes());
		out.close();
		if (name.endsWith(".mp4"))
		{
			// The .mp4 bytes are not a real video, so the shadow retriever is primed by path: 8x8,
			// 1000 ms long, with its frame registered at 500000 µs, the midpoint of that duration.
			ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
			ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
			ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
			ShadowMediaMetadataRetriever.addFrame(file.getPath(), 500000, bitmap);
		}
		return file;
	}

	ActivityController<Storysaver> open()
	{
		// setup() runs the activity through create and resume; idling afterwards runs whatever the
		// activity posted to the main looper, so tests see the settled state.
		ActivityController<Storysaver> controller = Robolectric.buildActivity(Storysaver.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	AlertDialog dialog(String title)
	{
		// Only the most recently created dialog is checked, so this must be called right after the
		// step that should show it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	void press(AlertDialog dialog, int button)
	{
		// AlertDialog delivers button clicks through a handler message, so the looper must be
		// idled before the listener's effects are visible.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	int position(Storysaver activity, File file)
	{
		// Matching by absolute path keeps the tests independent of row order; a file that is not
		// listed fails the test instead of returning -1.
		for (int i = 0; i < activity.statusItems.size(); i++)
			if (activity.statusItems.get(i).getPath().equals(file.getAbsolutePath()))
				return i;
		throw new AssertionError(file + " is not listed");
	}

	View row(Storysaver activity, File file)
	{
		// A null convert view forces a freshly bound row for that item.
		return activity.listView.getAdapter().getView(position(activity, file), null, activity.listView);
	}

	void assertSettingsOpened(Storysaver activity)
	{
		// Takes the next queued started activity, which must be the app-details settings screen
		// for this package.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals(Uri.fromParts("package", app.getPackageName(), null), intent.getData());
	}

	@Test
	public void listsPhotosAndVideosOnly() throws IOException
	{
		shadowOf(app).grantPermissions(STORAGE);
		File photo = status("a.jpg");
		File video = status("b.mp4");
		status("c.txt");
		Storysaver activity = open().get();

		// Three files exist but the .txt file is skipped, leaving two rows.
		assertEquals(2, activity.listView.getCount());
		View photoRow = row(activity, photo);
		assertNotNull(((ImageView) photoRow.findViewById(R.id.Image)).getDrawable());
		// Photo rows hide ll_of_image_2 while video rows show it.
		assertEquals(View.GONE, photoRow.findViewById(R.id.ll_of_image_2).getVisibility());
		View videoRow = row(activity, video);
		// The video thumbnail is a bitmap that can only come from the frame primed in status().
		assertNotNull(((BitmapDrawable) ((ImageView) videoRow.findViewById(R.id.Image)).getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, videoRow.findViewById(R.id.ll_of_image_2).getVisibility());
	}

	@Test
	public void permissionRequestedThenGrantedLoadsStatuses() throws IOException
	{
		status("a.jpg");
		Storysaver activity = open().get();
		// With no permission held, nothing is listed and a request for the storage permission is
		// pending.
		assertEquals(0, activity.listView.getCount());

		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
		// Granting in the shadow before delivering the result means the reload that follows finds
		// the permission held.
		shadowOf(app).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(1, activity.listView.getCount());
	}

	@Test
	public void deniedForGoodOpensSettingsAndLoadsOnReturn() throws IOException
	{
		status("a.jpg");
		ActivityController<Storysaver> controller = open();
		Storysaver activity = controller.get();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// With no rationale flag set, the denied result leads to a dialog whose positive button
		// opens the app's settings.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertSettingsOpened(activity);
		shadowOf(app).grantPermissions(STORAGE);
		// pause and resume stand in for coming back from settings; the resumed activity now holds
		// the grant and lists the photo.
		controller.pause().resume();
		assertEquals(1, activity.listView.getCount());
	}

	@Test
	public void tappingRowSavesStatus() throws IOException
	{
		shadowOf(app).grantPermissions(STORAGE);
		File photo = status("a.jpg");
		File video = status("b.mp4");
		Storysaver activity = open().get();

		activity.listView.performItemClick(null, position(activity, photo), 0);
		// The copy lands under the same name in "Whatsapp Status" at the storage root, identical
		// byte for byte.
		File copy = new File(storage, "Whatsapp Status/a.jpg");
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Status saved to "));
		// The first broadcast asks the media scanner to scan the copy's file URI.
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(copy), scan.getData());

		// A reload that finds nothing leaves the old rows, which stay safe to tap.
		photo.delete();
		video.delete();
		// Request code 10 with a granted result makes the activity reload the now-empty folder.
		activity.onRequestPermissionsResult(10, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		// Position 1 still exists because the empty reload kept both rows. Its file is gone, and
		// the broadcast count staying at 1 shows that no second scan was sent.
		activity.listView.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void failedCopyIsReported() throws IOException
	{
		shadowOf(app).grantPermissions(STORAGE);
		status("a.jpg");
		// A plain file named "Whatsapp Status" occupies the destination folder's path, so the copy
		// fails.
		new File(storage, "Whatsapp Status").createNewFile();
		Storysaver activity = open().get();

		activity.listView.performItemClick(null, 0, 0);
		assertEquals("Failed to save status !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingOrEmptyFolderShowsNoStatusFound() throws IOException
	{
		shadowOf(app).grantPermissions(STORAGE);
		// Each open() builds a new activity. The three cases are: no folder, an empty folder, and
		// a folder holding only a non-media file.
		open();
		press(dialog("No Status Found !"), AlertDialog.BUTTON_POSITIVE);
		// The positive button only dismisses the dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		statuses.mkdirs();
		open();
		dialog("No Status Found !");

		status("c.txt");
		open();
		dialog("No Status Found !");
	}

	@Test
	public void unlistableFolderAsksForPermissionAgain() throws IOException
	{
		shadowOf(app).grantPermissions(STORAGE);
		statuses.getParentFile().mkdirs();
		// Creating .Statuses as a plain file makes it exist but not list. The activity answers
		// that with the storage-permission dialog rather than No Status Found.
		statuses.createNewFile();
		ActivityController<Storysaver> controller = open();
		Storysaver activity = controller.get();
		press(dialog("Please allow Storage permission !"), AlertDialog.BUTTON_POSITIVE);
		assertSettingsOpened(activity);
		shadowOf(app).denyPermissions(STORAGE);
		controller.pause().resume();
		// Coming back from settings still without the permission re-requests it with code 10.
		assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);

		// The retry is spent on that return: later resumes show no dialog again.
		shadowOf(app).grantPermissions(STORAGE);
		// The dialog is remembered here; getting the same instance after another resume proves
		// that no new dialog was created.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		controller.pause().resume();
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuExplainsHowItWorks()
	{
		shadowOf(app).grantPermissions(STORAGE);
		Storysaver activity = open().get();
		// A PopupMenu's menu serves as a standalone Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(activity, activity.listView).getMenu();
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.Story_Saver);
		assertNotNull(item.getTitle());
		activity.onOptionsItemSelected(item);
		dialog("How it works ?");
	}

	@Test
	public void removedRowLeavesListAndView() throws IOException
	{
		shadowOf(app).grantPermissions(STORAGE);
		File photo = status("a.jpg");
		status("b.mp4");
		Storysaver activity = open().get();

		StatusItem item = activity.statusItems.get(position(activity, photo));
		// Removing through the adapter must also drop the item from statusItems, and the list
		// view's count must fall to one.
		activity.adapter.remove(item);
		assertFalse(activity.statusItems.contains(item));
		assertEquals(1, activity.listView.getCount());
	}
}
