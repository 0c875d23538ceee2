/*
 * Checks under Robolectric which screen SplashScreen opens next and what it stores from a GPS fix.
 * Each test sets its state first (a stored sign-in, no active network, a granted permission with
 * GPS on), then launches the splash and moves the paused main looper's clock forward so that
 * delayed posts run.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash screen picks the next screen, and reports the location fix. */
public class StartTest extends AppTest {

    /**
     * Launches the splash, then runs the main-looper tasks that fall due within millis. A post
     * delayed longer stays queued, which lets a test look both before and after a deadline.
     */
    private SplashScreen splashFor(long millis) {
        SplashScreen splash = launch(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return splash;
    }

    @Test
    public void firstRunOpensLanguageChoiceAfterOneSecond() {
        SplashScreen splash = splashFor(900);
        // At 900 ms nothing has started, and after another 200 ms (1100 in all) Languageselector
        // must open, so the move has to fall inside that window.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        next(splash, Languageselector.class);
    }

    @Test
    public void storedTokenOpensLanding() {
        signIn();
        next(splashFor(1100), LandingActivity.class);
    }

    @Test
    public void storedTokenWithoutNetworkShowsNetworkError() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared before splashFor, so no network is reported from the launch on.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = splashFor(1100);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(context.getString(R.string.network_errormsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationFixIsStoredAsNearestPlace() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        launch(SplashScreen.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.17);
        fix.setLongitude(51.60);
        shadowOf(lm).simulateLocation(fix);
        // The fix is handled asynchronously, so the test polls. With Seed's places, the squared
        // distance from this fix is about 0.00003 to Al Wakrah and about 0.018 to Doha, so id 2 is
        // expected.
        waitFor(() -> "2".equals(CacheUtil.getStringSharedPreferencess("locId")));
        assertEquals("Al Wakrah, Qatar", CacheUtil.getStringSharedPreferencess("location"));
    }
}
