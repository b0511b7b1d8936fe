/*
 * Checks under Robolectric that the package's launch intent resolves to MainActivity and that each
 * of its two buttons starts the expected activity.
 */
package privira.freebie.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void launcherOpensStorysaverAndNewApps()
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("privira.freebie.com");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Building with the launch intent starts the activity the way the launcher would.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		activity.findViewById(R.id.BTN_Storysaver).performClick();
		// getNextStartedActivity removes entries from a queue, so each assertion must follow its
		// own click in the same order.
		assertEquals(Storysaver.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.BTN_NewApps).performClick();
		assertEquals(NewApps.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
