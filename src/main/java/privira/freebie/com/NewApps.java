/*
 * Shows a screen listing three other apps. Each button opens that app's details page in an app
 * store through an ACTION_VIEW intent with a market: URI, and each image beside it is filled from
 * a PNG in the app's assets. All wiring happens once in onCreate, and no state is kept beyond the
 * view references.
 */
package privira.freebie.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class NewApps extends Activity
{
	Button instadpButton;
	Activity activity;
	Button mynewsButton;
	Button drButton;
	
	
	ImageView instadpImage;
	ImageView mynewsImage;
	ImageView drImage;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allapps);
		activity=this;
		
		instadpImage=findViewById(R.id.IMG_Instadp);
		mynewsImage=findViewById(R.id.IMG_Mynews);
		drImage=findViewById(R.id.IMG_DR);
		
		instadpButton=findViewById(R.id.BTN_Instadp);
		mynewsButton=findViewById(R.id.BTN_Mynews);
		drButton=findViewById(R.id.BTN_DR);
		
		instadpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				// market: URIs are opened by whichever installed app handles them; if none does,
				// startActivity throws ActivityNotFoundException.
				Uri uri = Uri.parse("market://details?id=insta.page.tool");
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}
		});
		
		drButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.dailyrashifal");
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}
		});
		
		mynewsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.iamwithpm");
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}
		});
		
		try
		{
			// A missing or unreadable asset throws IOException and the empty catch leaves that
			// image blank. Each of the three loads has its own try, so one failure does not stop
			// the others.
			InputStream instadp=this.getAssets().open("instadp.png");
			// The stream is decoded here in full, so closing it on the next lines does not affect
			// the drawable already set.
			Drawable instadpDrawable= Drawable.createFromStream(instadp, null);
			this.instadpImage.setImageDrawable(instadpDrawable);
			instadp.close();
		}
		catch(IOException ex)
		{
			
		}
		
		try{
			InputStream mynews=this.getAssets().open("mynews.png");
			Drawable mynewsDrawable=Drawable.createFromStream(mynews, null);
			this.mynewsImage.setImageDrawable(mynewsDrawable);
			mynews.close();
		}
		catch(IOException ex)
		{
			
		}
		
		try
		{
			InputStream dailyr=this.getAssets().open("rs.png");
			Drawable dailyrDrawable=Drawable.createFromStream(dailyr, null);
			this.drImage.setImageDrawable(dailyrDrawable);
			dailyr.close();
		}catch(IOException ex)
		{
			
		}
	}
}
