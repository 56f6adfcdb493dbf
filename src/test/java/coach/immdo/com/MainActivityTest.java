/*
 * Checks the home screen while nobody is logged in. Every section button is expected to route to
 * the login screen with a prompt toast, and only the settings button opens its own screen. No test
 * here logs in first.
 */
package coach.immdo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsHomeWithSettingsAndSixSections() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] ids = { R.id.main_settings_btn, R.id.main_txt_plan, R.id.main_txt_class,
				R.id.main_txt_student, R.id.main_txt_scheme, R.id.main_txt_feed, R.id.main_txt_course };
		// All seven controls, the settings button and the six sections, must exist in the inflated
		// layout.
		for (int id : ids) {
			assertNotNull(main.findViewById(id));
		}
	}

	@Test
	public void loggedOutSectionAsksForLoginAndSettingsOpenWithout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] sections = { R.id.main_txt_plan, R.id.main_txt_class, R.id.main_txt_student,
				R.id.main_txt_scheme, R.id.main_txt_feed, R.id.main_txt_course };
		// The latest toast is read right after each click, so every section must show the login
		// prompt on its own, not just the first one clicked.
		for (int id : sections) {
			main.findViewById(id).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(SnsLoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(main.getString(R.string.sns_login_ask), ShadowToast.getTextOfLatestToast());
		}
		// Settings is the only entry that is expected to open without logging in.
		main.findViewById(R.id.main_settings_btn).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
