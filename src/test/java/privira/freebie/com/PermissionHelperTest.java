/*
 * Exercises the permission helper's denial path when the system says a rationale should be shown.
 * A denied result for request code 7 brings up a dialog carrying the given message, and its
 * positive button requests the permission again while its negative button reports the denial
 * through the callback. The StringBuilder records callback calls in order, so an empty string
 * proves none fired.
 */
package privira.freebie.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest
{
	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	final StringBuilder reports = new StringBuilder();

	/**
	 * Feeds a denied result for code 7 and checks the dialog's text and negative label before
	 * pressing. Idling afterwards runs the click, which AlertDialog delivers through a handler
	 * message.
	 */
	void denyAndPress(PermissionHelper helper, int button)
	{
		helper.onPermissionResult(7, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("why", shadowOf(dialog).getMessage().toString());
		assertEquals("CANCLE", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rationaleAsksAgainOrReportsDenial()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Makes shouldShowRequestPermissionRationale return true, so that a denial leads to the
		// dialog checked in denyAndPress.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		PermissionHelper helper = new PermissionHelper(activity, activity, STORAGE, 7, true, "why", "settings", new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				reports.append("granted ");
			}

			@Override
			public void onDenied() {
				reports.append("denied ");
			}
		});

		denyAndPress(helper, AlertDialog.BUTTON_POSITIVE);
		// The positive button re-requests the permission with the same code 7 and fires no
		// callback.
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals("", reports.toString());

		denyAndPress(helper, AlertDialog.BUTTON_NEGATIVE);
		// The negative button reports onDenied exactly once, and onGranted fires in neither round.
		assertEquals("denied ", reports.toString());
	}
}
