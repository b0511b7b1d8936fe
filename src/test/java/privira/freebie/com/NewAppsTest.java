package privira.freebie.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewAppsTest
{
	@Test
	public void showsAppsAndOpensTheirStorePages()
	{
		NewApps activity = Robolectric.buildActivity(NewApps.class).setup().get();
		// The three arrays are parallel: index i ties together an image, a button and the package
		// id that the button's link must carry.
		int[] images = {R.id.IMG_Instadp, R.id.IMG_Mynews, R.id.IMG_DR};
		int[] buttons = {R.id.BTN_Instadp, R.id.BTN_Mynews, R.id.BTN_DR};
		String[] apps = {"insta.page.tool", "com.iamwithpm", "com.example.dailyrashifal"};
		for (int i = 0; i < 3; i++)
		{
			assertNotNull(((ImageView) activity.findViewById(images[i])).getDrawable());
			activity.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=" + apps[i], intent.getDataString());
		}
	}
}
