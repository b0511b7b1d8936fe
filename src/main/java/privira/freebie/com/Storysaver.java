/*
 * Lists status media files found in a hidden folder on external storage and copies a tapped one
 * into a folder at the storage root. onCreate builds a PermissionHelper for write-storage access.
 * Once access is granted, loadStatuses scans the folder and binds a StatusAdapter, and each click
 * hands the item to saveStatus. Permission results are forwarded to the helper, and onResume
 * rechecks access after the user has been sent to app settings, either by the helper or by the
 * storage dialog in loadStatuses.
 */
package privira.freebie.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Storysaver extends Activity {


	ListView listView;
	List<StatusItem> statusItems;
	Activity activity;
	StatusAdapter adapter;
	private PermissionHelper permissionHelper;
	/**
	 * Set by the storage dialog in loadStatuses just before it opens settings.
	 */
	Boolean retryPermission=false;


	/**
	 * Rebuilds the list from scratch on every call, keeping only .mp4 and .jpg files from the
	 * hidden statuses folder. A missing folder, an empty folder or one holding neither shows the
	 * "No Status Found" dialog instead.
	 */
	private void loadStatuses() {
		statusItems = new ArrayList<>();
		File imagesFolder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
		if (imagesFolder.exists()) {
			try {
				// listFiles returns null when the folder cannot be read, so the length check then
				// throws and the catch below asks for storage access.
				File[] hiddenImages = imagesFolder.listFiles();
				if (hiddenImages.length == 0) {
					MainActivity.showDialog(Storysaver.this, "No Status Found !", "First open status in WhatsApp that you want to download , then you can see here for download !", "OKAY", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				} else {
					for (int i = 0; i < hiddenImages.length; i++) {
						// The match ignores case, so clip.MP4 counts as a video and photo.JPG as
						// an image; other names such as photo.jpeg are skipped.
						if (hiddenImages[i].getName().toLowerCase().endsWith(".mp4") || hiddenImages[i].getName().toLowerCase().endsWith(".jpg")) {
							Boolean isVideo=hiddenImages[i].getName().toLowerCase().endsWith(".mp4");
							StatusItem statusItem = new StatusItem(hiddenImages[i].getAbsolutePath() , isVideo);
							statusItems.add(statusItem);
						}
					}

					if (statusItems.size() > 0) {
						// Each load that finds files creates a fresh adapter over the new list,
						// replacing any previous one.
						adapter = new StatusAdapter(getApplicationContext(), R.layout.list_item, statusItems);
						listView.setAdapter(adapter);

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Looks up by position in the list shown, which a later reload that
								// finds nothing leaves in place while statusItems is replaced.
								StatusItem item = (StatusItem) parent.getItemAtPosition(position);
								saveStatus(item.getPath() , item.isVideo());
							}
						});

					} else {
						MainActivity.showDialog(Storysaver.this, "No Status Found !", "First open status in WhatsApp that you want to download , then you can see here for download !", "OKAY", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while listing ends here and is treated as missing storage access.
				MainActivity.showDialog(Storysaver.this, "Please allow Storage permission !", "We need storage permission for downloading all whatsapp status !", "OKAY", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Flagged before leaving so onResume calls ensurePermission again when the
						// user comes back.
						retryPermission=true;
						openAppSettings();
						dialog.cancel();
					}
				});
			}


		} else {
			MainActivity.showDialog(Storysaver.this, "No Status Found !", "First open status in WhatsApp that you want to download , then you can see here for download !", "OKAY", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
	}


	private void saveStatus(String filePath , Boolean isVideo) {
		File file = new File(filePath);
		// A path that no longer exists is skipped with no message.
		if (file.exists()) {
			try {
				File pictureFolder = new File(Environment.getExternalStorageDirectory(), "Whatsapp Status");
				if (!pictureFolder.exists()) {
					pictureFolder.mkdirs();
				}

				// Keeps the source file name. Saving the same status twice therefore overwrites
				// the earlier copy, because FileOutputStream truncates an existing file.
				File statusCopy = new File(pictureFolder, file.getName());

				try (InputStream myInput = new FileInputStream(filePath);
					 OutputStream myOutput = new FileOutputStream(statusCopy.getAbsolutePath())) {
					byte[] buffer = new byte[1024];
					int length;
					// read returns -1 at end of stream. length is passed to write because the last
					// chunk is usually short: a 2500-byte file is copied as 1024, 1024 and 452
					// bytes.
					while ((length = myInput.read(buffer)) != -1) {
						myOutput.write(buffer, 0, length);
					}


					myOutput.flush();
				}

				// Reached only after try-with-resources has closed both streams.
				Toast.makeText(getApplicationContext(), "Status saved to \"Phone Memory/Whatsapp status\" !", Toast.LENGTH_LONG).show();

				// Asks the media scanner to index the copy so other apps can find it. The
				// scan-file action is used from KitKat on, and the mounted broadcast on older
				// releases.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(statusCopy);
					intent.setData(contentUri);
					sendBroadcast(intent);
				} else {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(statusCopy)));
				}


			} catch (Exception e) {
				// Catches any failure in creating the folder, copying or broadcasting. If only the
				// broadcast fails, this toast follows the success toast.
				Toast.makeText(getApplicationContext(), "Failed to save status !", Toast.LENGTH_LONG).show();
			}
		}
	}


	@SuppressLint("InlinedApi")
	private void openAppSettings() {
		try {
			Intent settingsIntent = new Intent();
			settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
			startActivity(settingsIntent);
		} catch (Exception e) {
			// A failure to open settings is only logged, and the user stays on this screen.
			e.printStackTrace();
		}
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storysaver);
		activity = this;
		listView = findViewById(R.id.ListView);


		// Request code 10 is the value onPermissionResult compares against, and both dialog texts
		// are the same message. onDenied does nothing, so a refused request leaves the list empty.
		permissionHelper=new PermissionHelper(this, getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, true, "We need storage permission for downloading all whatsapp status !", "We need storage permission for downloading all whatsapp status !", new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				loadStatuses();
			}

			@Override
			public void onDenied() {

			}
		});
		// Either loads at once when access is already held or starts the system request, whose
		// result returns through onRequestPermissionsResult.
		permissionHelper.ensurePermission();


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = getMenuInflater();

		menuInflater.inflate(R.menu.menumainactivity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Only the help item is handled, and every selection still falls through to the
		// superclass.
		switch (id) {
			case R.id.Story_Saver:
				MainActivity.showDialog(activity, "How it works ?", "Open your WhatsApp, then Open status stories that you want to save , once that status loaded you can see here in this app , click that status and that will saved to \"Whatsapp Status\" folder in your Phone memory !", "OKAY", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				break;
		}




		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Every result is passed on; the helper ignores request codes other than its own.
		permissionHelper.onPermissionResult(requestCode,permissions,grantResults);
	}


	protected void onResume() {
		super.onResume();


		// Set after the user was sent to app settings, so access is checked again once on return.
		if (retryPermission) {
			retryPermission=false;
			permissionHelper.ensurePermission();
		}

		// Runs after the retry above. The helper reports only when it opened settings itself.
		if (permissionHelper != null) {
			permissionHelper.onSettingsReturned();
		}
	}

}
