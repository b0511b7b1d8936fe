/*
 * Checks that Prefs writes through to the private SharedPreferences file named def, and that its
 * getters return the caller's default when a key is absent.
 */
package privira.freebie.com;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest
{
	@Test
	public void storesValuesInDefAndGivesDefaultsForAbsentKeys()
	{
		Context context = RuntimeEnvironment.getApplication();
		Prefs.putInt(context, "count", 3);
		Prefs.putBoolean(context, "seen", true);
		Prefs.putString(context, "name", "x");

		assertEquals(3, Prefs.getInt(context, "count", 0));
		assertEquals(true, Prefs.getBoolean(context, "seen", false));
		// Reads the file directly, bypassing Prefs, to confirm which file the value was stored in.
		assertEquals("x", context.getSharedPreferences("def", Context.MODE_PRIVATE).getString("name", null));
		// The defaults 7 and "d" were never stored, so getting them back shows that the caller's
		// default is returned for a missing key.
		assertEquals(7, Prefs.getInt(context, "absent", 7));
		assertEquals(false, Prefs.getBoolean(context, "absent", false));
		assertEquals("d", Prefs.getString(context, "absent", "d"));
	}
}
