/*
 * Launcher activity that inflates the main layout and wires its two buttons to start the
 * status-saver and app-list activities through explicit intents. It also offers a static helper
 * that builds and shows a one-button alert dialog for any Context.
 */
package privira.freebie.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The launcher screen: one button opens the status saver, the other the list of other apps.
 */
public class MainActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below, which would otherwise
		// return null.
		setContentView(R.layout.main);
		
		findViewById(R.id.BTN_Storysaver).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Explicit intents name the target class directly, which is what MainActivityTest
				// compares against.
				startActivity(new Intent(MainActivity.this, Storysaver.class));
			}
		});
		
		findViewById(R.id.BTN_NewApps).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, NewApps.class));
			}
		});
	}
	
	/**
	 * Shows a dialog with one button, which runs onClick.
	 */
	public static void showDialog(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener onClick)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// The single button is the positive button, and AlertDialog dismisses itself after that
		// click, so onClick does not need to dismiss it.
		builder.setPositiveButton(buttonText, onClick);
		builder.create().show();
	}
}
