/*
 * Checks where WelcomeActivity sends the user, depending on the FIRST_LOGIN and Logged flags. On a
 * first run it shows three guide pages, and the login button on the last one records FIRST_LOGIN
 * and opens the phone login. On later runs it forwards straight to login, or to the main screen
 * when Logged is set, and finishes itself.
 */
package com.synerel.housekeeper.bbcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher. */
public class LaunchTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunShowsTheGuidePagesAndItsButtonLeadsToLogin() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.guide_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        settle();
        // ViewPager keeps neighbouring pages as children in no fixed order, so the loop looks for
        // the page whose welcome block is visible, falling back to the last child.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.li_welcome).getVisibility() == View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.btn_login).performClick();

        assertEquals(PhoneNumberLoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferencesUtils.getBoolean(app, "FIRST_LOGIN", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterRunsGoToLoginOrToTheMainScreen() {
        PreferencesUtils.putBoolean(app, "FIRST_LOGIN", true);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        assertEquals(PhoneNumberLoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // FIRST_LOGIN is still true from the step above, so only Logged changes between the two
        // launches.
        PreferencesUtils.putBoolean(app, "Logged", true);
        welcome = launch(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
