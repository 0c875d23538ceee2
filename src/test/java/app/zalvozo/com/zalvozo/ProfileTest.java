/*
 * Checks the profile rows on the landing screen and the change-password form. The profile test
 * signs in first so the rows have a user to show. The change-password tests fill the three fields,
 * clear old toasts, press the button and wait for the toast that the answer produces. They then
 * check whether landing was started again. One variant destroys the activity right after the
 * request is sent, so the answer arrives after the screen is gone.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The profile menu, and changing the password. */
public class ProfileTest extends AppTest {

    @Test
    public void profileRowsOpenTheirFragments() throws Exception {
        signIn();
        LandingActivity landing = launch(LandingActivity.class);
        landing.findViewById(R.id.btn_profile).performClick();
        // The profile rows appear only after the profile fragment is attached, so the test waits
        // before clicking one.
        waitFor(() -> shown(landing.findViewById(R.id.profileMyProfileTextView)));

        landing.findViewById(R.id.profileMyProfileTextView).performClick();
        // The name field exists only once the my-profile fragment is in place, so the test waits
        // for it to be non-null before reading its text.
        waitFor(() -> landing.findViewById(R.id.myprofilename) != null);
        assertTrue(shown(landing.findViewById(R.id.myProfileFragmentContainer)));
        assertEquals("Sami Seller", text(landing, R.id.myprofilename));

        landing.findViewById(R.id.profileAboutTextView).performClick();
        waitFor(() -> shown(landing.findViewById(R.id.abouttext)));
        assertEquals(landing.getString(R.string.about_text), text(landing, R.id.abouttext));
    }

    private LandingActivity changePassword(String old, String password, String confirm) throws Exception {
        // Keeps the screen alive until the answer comes.
        return changePassword(old, password, confirm, false);
    }

    /** Fills and sends the change-password form; leave closes the screen before the answer comes. */
    private LandingActivity changePassword(String old, String password, String confirm, boolean leave) throws Exception {
        signIn();
        // The activity is built through a controller rather than the shared launcher, so the test
        // keeps control of its lifecycle and can destroy it in the leave case.
        ActivityController<LandingActivity> screen = Robolectric.buildActivity(LandingActivity.class).setup();
        LandingActivity landing = screen.get();
        // Menu item 5 opens the change-password form.
        shadowOf(landing).clickMenuItem(5);
        waitFor(() -> shown(landing.findViewById(R.id.input_opassword)));
        ((EditText) landing.findViewById(R.id.input_opassword)).setText(old);
        ((EditText) landing.findViewById(R.id.input_password)).setText(password);
        ((EditText) landing.findViewById(R.id.input_cfpassword)).setText(confirm);
        // Clearing toasts makes the wait below see only the toast from this request, not one left
        // over from sign-in or an earlier test.
        ShadowToast.reset();
        landing.findViewById(R.id.btn_changepwd).performClick();
        if (leave) {
            // The activity is destroyed after the click but before the answer is handled. The
            // answer's callback therefore runs on a destroyed activity.
            screen.pause().stop().destroy();
        }
        // Success and failure both end in a toast, so one wait covers every outcome.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return landing;
    }

    @Test
    public void rightOldPasswordChangesItAndOpensLanding() throws Exception {
        // Success shows its toast and also starts a fresh landing screen.
        LandingActivity landing = changePassword("secret1", "newpass", "newpass");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LandingActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void successAfterLeavingTheScreenStillOpensLanding() throws Exception {
        // Even after onDestroy, the late success answer must still start landing.
        LandingActivity landing = changePassword("secret1", "newpass", "newpass", true);
        assertEquals(LandingActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mismatchedConfirmationShowsTheServerError() throws Exception {
        // The mismatch message comes from the answer, not from a check in the form. On that
        // failure nothing is started.
        LandingActivity landing = changePassword("secret1", "newpass", "other");
        assertEquals("New password and confirm password do not match", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(landing).getNextStartedActivity());
    }

    @Test
    public void showTogglesEachField() throws Exception {
        signIn();
        LandingActivity landing = launch(LandingActivity.class);
        shadowOf(landing).clickMenuItem(5);
        waitFor(() -> shown(landing.findViewById(R.id.btnshow1)));
        EditText old = (EditText) landing.findViewById(R.id.input_opassword);
        TextView show = (TextView) landing.findViewById(R.id.btnshow1);
        // The first show label switches the old-password field to plain text and renames itself
        // "hide". A second tap brings the password mask back.
        show.performClick();
        assertTrue(old.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals("hide", show.getText().toString());
        show.performClick();
        assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
