/*
 * Covers the language selector and the login screen it leads to. Choosing a language stores it,
 * and changing it clears the stored location. Arabic gives a right-to-left layout and Arabic
 * labels, including tile labels fetched after skipping. Sign-in either stores the token and user
 * and opens landing, or shows a toast and stores nothing.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The language choice, then signing in or skipping. */
public class SignInTest extends AppTest {

    private Loginhome chooseLanguage(int button) {
        Languageselector selector = launch(Languageselector.class);
        selector.findViewById(button).performClick();
        // After the language button is tapped, the test follows the selector to the login screen.
        return next(selector, Loginhome.class);
    }

    private void signInWith(Loginhome login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        // Toasts are cleared first. The wait ends on whichever comes first: a toast for a refusal
        // or error, or a started activity for success.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void arabicIsStoredShownAndSent() throws Exception {
        // The starting state has English and a stored location, so switching to Arabic is a real
        // change.
        CacheUtil.writeStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED, CacheUtil.LANGUAGE_SELECTED_ENGLISH);
        CacheUtil.writeStringSharedPreferencess("location", "Doha, Qatar");
        Loginhome login = chooseLanguage(R.id.btn_arab);

        assertEquals(CacheUtil.LANGUAGE_SELECTED_ARABIC, CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED));
        // Changing the language empties the stored location.
        assertEquals(CacheUtil.SHARED_PREFERENCE_EMPTY_STRING, CacheUtil.getStringSharedPreferencess("location"));
        assertEquals("تسجيل الدخول", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
        // The login screen shows Arabic text and a right-to-left decor view.
        assertEquals(View.LAYOUT_DIRECTION_RTL, login.getWindow().getDecorView().getLayoutDirection());

        login.findViewById(R.id.btn_skip).performClick();
        LandingActivity landing = next(login, LandingActivity.class);
        waitFor(() -> landing.findViewById(R.id.moregridview) != null && rows(landing.findViewById(R.id.moregridview)) > 0);
        // getView with no convertView builds a fresh tile row from the adapter's data.
        TextView firstTile = (TextView) ((android.widget.GridView) landing.findViewById(R.id.moregridview))
                .getAdapter().getView(0, null, null).findViewById(R.id.grid_text);
        // The first tile's Arabic label shows the chosen language reached the tile request.
        assertEquals("مركبات", firstTile.getText().toString());
    }

    @Test
    public void sameLanguageAgainKeepsTheLocation() {
        CacheUtil.writeStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED, CacheUtil.LANGUAGE_SELECTED_ENGLISH);
        CacheUtil.writeStringSharedPreferencess("location", "Doha, Qatar");
        chooseLanguage(R.id.btn_eng);
        // Picking the language already stored keeps the location.
        assertEquals("Doha, Qatar", CacheUtil.getStringSharedPreferencess("location"));
    }

    @Test
    public void rightPairStoresTokenAndOpensLanding() throws Exception {
        Loginhome login = chooseLanguage(R.id.btn_eng);
        signInWith(login, "sami@example.com", "secret1");
        next(login, LandingActivity.class);
        // The token is read straight from the "zalvozo" preferences file, showing that is where
        // CacheUtil writes it. The user id and name are stored alongside it.
        assertEquals("tok-sami-1", context.getSharedPreferences("zalvozo", Context.MODE_PRIVATE).getString("userToken", ""));
        assertEquals("1", CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_ID));
        assertEquals("Sami Seller", CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_NAME));
    }

    @Test
    public void wrongPairShowsServerErrorAndStoresNothing() throws Exception {
        Loginhome login = chooseLanguage(R.id.btn_eng);
        signInWith(login, "sami@example.com", "wrong");
        // A wrong password shows the server's message, starts nothing and leaves the token empty.
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(CacheUtil.SHARED_PREFERENCE_EMPTY_STRING, CacheUtil.getStringSharedPreferencess("userToken"));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() throws Exception {
        Loginhome login = chooseLanguage(R.id.btn_eng);
        signInWith(login, "sami@example.com", "");
        // An empty password is refused with the login_empty string.
        assertEquals(context.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipOpensLandingWithoutToken() {
        Loginhome login = chooseLanguage(R.id.btn_eng);
        login.findViewById(R.id.btn_skip).performClick();
        next(login, LandingActivity.class);
        // Skipping opens landing but stores no token.
        assertEquals(CacheUtil.SHARED_PREFERENCE_EMPTY_STRING, CacheUtil.getStringSharedPreferencess("userToken"));
    }
}
