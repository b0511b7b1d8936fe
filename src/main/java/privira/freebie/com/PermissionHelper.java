/*
 * Runs one runtime permission check for an activity and reports the outcome through
 * PermissionCallback. Callers start with ensurePermission, which either calls onGranted at once or
 * asks the system. The activity must forward onRequestPermissionsResult to onPermissionResult and
 * call onSettingsReturned from onResume. On a denial with showRationale set, a dialog either
 * requests the permission again or, when the system will no longer prompt, opens the app's
 * settings page and sets awaitingSettings so the next onSettingsReturned rechecks and reports.
 */
package privira.freebie.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper
{
	String permission;
	String message;
	/**
	 * Static, so all instances share one value and each constructor call overwrites it.
	 */
	static int requestCode=290;
	Boolean showRationale=false;
	Activity activity;
	Context context;

	Boolean retryFlag=false;
	/**
	 * Set only when the user is sent to the settings screen, and cleared by onSettingsReturned
	 * once it has reported.
	 */
	Boolean awaitingSettings=false;
	PermissionCallback callback;
	String rationaleText;
	String deniedText;
	
	public PermissionHelper(Activity _activity, Context _context, String _permission, int _requestCode, Boolean _showRationale , String _rationaleMessage, String _deniedMessage, PermissionCallback _callback)
	{
		this.permission=_permission;
		this.requestCode=_requestCode;
		this.rationaleText=_rationaleMessage;
		this.deniedText=_deniedMessage;
		this.activity=_activity;
		this.context=_context;
		this.callback=_callback;
		this.showRationale=_showRationale;
	}
	
	
	/**
	 * Does nothing unless the denied dialog opened settings, so it can be called on every resume;
	 * only the first resume after that reports.
	 */
	public void onSettingsReturned()
	{
		if (awaitingSettings)
		{
			if (isPermissionDenied())
			{
				callback.onDenied();
			}
			else
			{
				callback.onGranted();
			}
			awaitingSettings=false;
		}
	}
	
	public void onPermissionResult(int _requestCode, String permissions[], int[] grantResults)
	{

		// Results for other request codes and empty result arrays, as when a request is
		// interrupted, get no callback. Only the first entry is read because exactly one
		// permission is requested.
		if (_requestCode == requestCode && grantResults.length > 0)
		{
			Boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

			if (accepted)
			{
				callback.onGranted();
			}
			else
			{
				if (showRationale) 
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						// After a denial this is false when the user chose not to be asked again,
						// so a new request would show nothing; that case offers the settings
						// screen instead.
						Boolean shouldShowRationale=activity.shouldShowRequestPermissionRationale(permission);

						if (shouldShowRationale)
						{
							showDialog(activity, rationaleText, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											// The new result comes back through
											// onPermissionResult, so each further denial can show
											// this dialog again.
											activity.requestPermissions(new String[]{permission}, requestCode);
										}
									}
								}, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.onDenied();
									}
								}
							);
						}
						else
						{
							showDialog(activity, deniedText, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Set before leaving so the matching onSettingsReturned
										// rechecks the permission when the activity resumes.
										awaitingSettings=true;
										Intent settingsIntent = new Intent();
										settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
										activity.startActivity(settingsIntent);
									}
								}, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.onDenied();
									}
								});
								
						}
					}
				}
				else
				{
					callback.onDenied();
				}
			}
			
		
		}
		

	}
	
	public void showDialog(Context context, String message, DialogInterface.OnClickListener onOkPressed, DialogInterface.OnClickListener onCanclePressed)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		// Not cancelable, so the dialog closes only through one of its two buttons and one of the
		// two listeners runs.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", onOkPressed);

		builder.setNegativeButton("CANCLE", onCanclePressed);
		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void ensurePermission()
	{
		if (isPermissionDenied())
		{
			requestPermission();
		}
		else
		{
			callback.onGranted();
		}
	}
	public Boolean isPermissionDenied()
	{
		// Anything other than granted counts as denied.
		return ContextCompat.checkSelfPermission(context, permission)!=PackageManager.PERMISSION_GRANTED;
	}
	public void requestPermission()
	{
		ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
	}
	public interface PermissionCallback
	{
		void onGranted();
		void onDenied();
	}
}
