/*
 * Base class for the Robolectric tests. Before each test it resets the API seed data and clears
 * LandingActivity's statics; after each test it removes the offline proxy settings. The helpers
 * combine so a test can launch an activity, wait for its background calls with waitFor or list,
 * and read rows and texts as the adapter draws them.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;


import marketplace.stub.ApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Shared set-up: the API stand-in with its seed data, a clean query, and helpers that let the
 * app's background calls finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    @Before
    public void startServer() throws Exception {
        ApiStub.reset();
        context = RuntimeEnvironment.getApplication();
        // Both are statics on LandingActivity and would otherwise carry one test's search into the
        // next.
        LandingActivity.mjsonResp = null;
        LandingActivity.attribList = null;
    }

    /** Sends the app's calls to a closed port, as when the network is down, until the test ends. */
    protected static void offline() {
        // Only HTTPS connections use these proxy properties; plain HTTP ones are unaffected.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    @After
    public void online() {
        // Runs after every test, even a failed one, so offline never carries into the next test.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Signs in as the seed's first user, who has ads, favourites, saved searches and chats. */
    protected void signIn() {
        // Written through CacheUtil so the app reads them from its shared preferences as after a
        // real sign-in.
        CacheUtil.writeStringSharedPreferencess("userToken", "tok-sami-1");
        CacheUtil.writeStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_ID, "1");
        CacheUtil.writeStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_NAME, "Sami Seller");
    }

    /** Runs the main looper until the condition holds, while background calls go on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds of wall time. Each round advances the looper by 10 ms, then
        // sleeps 10 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity the given one started last, as Android would create it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or a different activity was, naming the intent found.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return launch(type, intent);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    protected static int rows(AdapterView<?> list) {
        // A missing list or one without an adapter counts as zero rows, so list can poll before
        // the first page arrives.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Waits until the list of that id shows at least count rows, and returns it. */
    protected static <T extends AdapterView<?>> T list(Activity activity, int id, int count) throws Exception {
        waitFor(() -> rows((AdapterView<?>) activity.findViewById(id)) >= count);
        // Unchecked cast: the caller's expected type must match the view with that id.
        return (T) activity.findViewById(id);
    }

    /** A row as its adapter draws it. */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate a fresh row on each call, and the returned
        // view is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row: its own click listener, else the list's item listener. */
    protected static void tap(AdapterView<?> list, int position) {
        View row = row(list, position);
        // performClick returns false when the row has no click listener; only then is the list's
        // item listener invoked, with id 0.
        if (!row.performClick()) {
            list.performItemClick(row, position, 0);
        }
    }

    /** The ad web page reports a postAdResponse through the URL it asks for. */
    protected static void pageResponds(WebView page, int status, String field, String text) throws Exception {
        // field and text go in without escaping, so they must contain no quotes. The JSON is then
        // URL-encoded into the r parameter.
        String json = "{\"status\":" + status + ",\"" + field + "\":\"" + text + "\"}";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://www.marketplace.example/ad-saved.html?type=postAdResponse&r=" + URLEncoder.encode(json, "UTF-8"));
    }

    protected static String rowText(AdapterView<?> list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
