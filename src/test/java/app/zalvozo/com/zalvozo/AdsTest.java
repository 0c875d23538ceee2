/*
 * Robolectric tests that drive the ad screens against the seeded API: the favourites and my-ads
 * lists, the details screen, deleting with confirmation, and the edit web page's messages and file
 * chooser. Each test launches an activity and lets its background calls finish through AppTest's
 * waitFor and list helpers. It then checks views, toasts and the intents the app started. Shadows
 * record started activities and dialogs, so the assertions read them after the click instead of
 * watching a real transition.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites, ad details, my ads and editing an ad. */
public class AdsTest extends AppTest {

    /**
     * An explicit intent for the activity in the app package, carrying one string extra, which is
     * how the tests hand AddDetails and EditAddActivity an ad id.
     */
    private static Intent withExtra(Class<?> type, String name, String value) {
        return new Intent().setClassName("app.zalvozo.com.zalvozo", type.getName()).putExtra(name, value);
    }

    @Test
    public void favouritesAreListedAndOpenTheirAd() throws Exception {
        signIn();
        LandingActivity landing = launch(LandingActivity.class);
        // Opens the favourites tab; list then waits until the first page of 10 rows has arrived.
        landing.findViewById(R.id.btn_fav).performClick();
        ListView favourites = list(landing, R.id.favadlist, 10);
        assertTrue(shown(favourites));
        assertEquals("Toyota Land Cruiser 2019", rowText(favourites, 0, R.id.item1));
        // Row 1 shows the price-type icon. Drawing row 0 into that recycled view must hide it
        // again, so the adapter cannot keep a recycled row's state.
        assertEquals(View.VISIBLE, row(favourites, 1).findViewById(R.id.pricetypeimg).getVisibility());
        View recycled = favourites.getAdapter().getView(0, row(favourites, 1), favourites);
        assertEquals(View.GONE, recycled.findViewById(R.id.pricetypeimg).getVisibility());
        tap(favourites, 0);
        // The first favourite is ad 3 in the seed data.
        assertEquals("3", shadowOf(landing).getNextStartedActivity().getStringExtra("adId"));
    }

    @Test
    public void aShortLastPageOfFavouritesAsksForNoMore() throws Exception {
        // A user with only two favourites, fewer than one page, so loading must stop after the
        // first answer.
        CacheUtil.writeStringSharedPreferencess("userToken", "tok-lina-2");
        LandingActivity landing = launch(LandingActivity.class);
        landing.findViewById(R.id.btn_fav).performClick();
        ListView favourites = list(landing, R.id.favadlist, 2);
        // Keeps the looper and background threads running for about 300 ms, so any further page
        // request would complete before the check.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A request past the last page would come back "No ads found" into the empty text.
        TextView empty = (TextView) ((View) favourites.getParent()).findViewById(R.id.list_empty);
        // The empty view still holds the no_results resource text.
        assertEquals(landing.getString(R.string.no_results), empty.getText().toString());
    }

    @Test
    public void detailsShowTheAdOrTheServerError() throws Exception {
        AddDetails details = launch(AddDetails.class, withExtra(AddDetails.class, "adId", "1"));
        // waitFor runs until the background load has filled in the title of seeded ad 1.
        waitFor(() -> !text(details, R.id.adtitle).isEmpty());
        assertEquals("Toyota Corolla 2015", text(details, R.id.adtitle));
        assertEquals("45000 QAR", text(details, R.id.adprice));
        assertEquals("Doha, Qatar", text(details, R.id.adlocation));
        assertEquals("Clean family car, one owner.", text(details, R.id.addescription));

        // The seed has no ad 999, so the server answers with an error and the screen shows it in
        // list_empty instead of an ad.
        AddDetails unknown = launch(AddDetails.class, withExtra(AddDetails.class, "adId", "999"));
        waitFor(() -> shown(unknown.findViewById(R.id.list_empty)));
        assertEquals("Ad not found", text(unknown, R.id.list_empty));
    }

    private ListView myAds(LandingActivity landing, int count) throws Exception {
        // Menu item 2 switches the landing screen to my ads.
        shadowOf(landing).clickMenuItem(2);
        return list(landing, R.id.myadlist, count);
    }

    /**
     * Asks the fragment to delete adId and confirms. Any toast ends the wait, because it means the
     * server's answer came back, whatever it says. ShadowToast.reset first clears old toasts so a
     * stale one cannot end the wait early.
     */
    private void confirmDelete(MyAdsFragment fragment, String adId) throws Exception {
        ShadowToast.reset();
        fragment.showDeleteAlert(adId);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void myAdsWithBannersDeleteAfterAskingEditAndChat() throws Exception {
        signIn();
        LandingActivity landing = launch(LandingActivity.class);
        // Twelve rows, more than one page of 10, with the banner view shown at row 3.
        ListView ads = myAds(landing, 12);
        assertEquals(12, rows(ads));
        assertEquals("Toyota Corolla 2015", rowText(ads, 0, R.id.item1));
        assertTrue(row(ads, 3).findViewById(R.id.adView).getVisibility() == View.VISIBLE);
        // Drawing row 1 into row 0's view must leave the featured label and price-type icon hidden
        // for row 1.
        View recycled = ads.getAdapter().getView(1, row(ads, 0), ads);
        assertFalse(recycled.findViewById(R.id.featurelabel).getVisibility() == View.VISIBLE);
        assertFalse(recycled.findViewById(R.id.pricetypeimg).getVisibility() == View.VISIBLE);

        // The delete button opens a confirmation with the delete_confirm message before anything
        // is sent.
        row(ads, 0).findViewById(R.id.deletebtn).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(landing.getString(R.string.delete_confirm), shadowOf(alert).getMessage().toString());
        ShadowToast.reset();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Ad deleted", ShadowToast.getTextOfLatestToast());
        // After the delete the list reloads and the next seeded ad moves to the top. The list view
        // is looked up again on every check.
        waitFor(() -> "Nissan Sunny 2017".equals(rowText((ListView) landing.findViewById(R.id.myadlist), 0, R.id.item1)));

        ListView refreshed = (ListView) landing.findViewById(R.id.myadlist);
        row(refreshed, 0).findViewById(R.id.editbtn).performClick();
        Intent edit = shadowOf(landing).getNextStartedActivity();
        // The edit button passes the id under adID, a different key from the adId that details
        // taps use.
        assertEquals(EditAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("adID"));

        tap(refreshed, 0);
        assertEquals("2", shadowOf(landing).getNextStartedActivity().getStringExtra("adId"));

        // Chat opens a layout inside the same landing screen, not a new activity.
        row(refreshed, 0).findViewById(R.id.chatbtn).performClick();
        assertTrue(shown(landing.findViewById(R.id.chatlayout)));
    }

    @Test
    public void onlyTheOwnersAdIsDeleted() throws Exception {
        signIn();
        LandingActivity landing = launch(LandingActivity.class);
        myAds(landing, 12);
        MyAdsFragment fragment = (MyAdsFragment) landing.getSupportFragmentManager().findFragmentById(R.id.myadsctnr);
        // Ad 3 belongs to another user, so the server refuses the delete.
        confirmDelete(fragment, "3");
        assertEquals("You can only delete your own ads", ShadowToast.getTextOfLatestToast());
        // The ad still loads afterwards, showing the refusal left it in place.
        AddDetails details = launch(AddDetails.class, withExtra(AddDetails.class, "adId", "3"));
        waitFor(() -> !text(details, R.id.adtitle).isEmpty());
    }

    @Test
    public void editPageLoadsForTheAdAndItsResponseIsHandled() throws Exception {
        signIn();
        // The loaded page address is built from the ad id and the signed-in user's token.
        EditAddActivity edit = launch(EditAddActivity.class, withExtra(EditAddActivity.class, "adID", "5"));
        WebView page = (WebView) edit.findViewById(R.id.postAdWebview);
        assertEquals("https://www.marketplace.example/update-ads-mob.html?id=5&userToken=tok-sami-1",
                shadowOf(page).getLastLoadedUrl());

        // Ordinary links stay in the WebView because shouldOverrideUrlLoading returns false for
        // them.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.marketplace.example/help.html"));
        ShadowToast.reset();
        // Status 204 with an error field: the text is toasted, the screen stays open and the
        // progress dialog is no longer showing.
        pageResponds(page, 204, "error", "Title is required");
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A resource request carrying the response comes on a WebView worker thread.
        Throwable[] failure = new Throwable[1];
        // Calling shouldInterceptRequest from a separate thread checks that the response is
        // handled off the main thread without throwing. The toast and the finish appear only after
        // the main looper is idled.
        Thread worker = new Thread(() -> shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
                "https://www.marketplace.example/ad-saved.png?type=postAdResponse&r=" + Uri.encode("{\"status\":200,\"data\":\"Ad updated\"}")));
        worker.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        worker.start();
        worker.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, failure[0]);
        assertEquals("Ad updated", ShadowToast.getTextOfLatestToast());
        // Status 200 with a data field toasts the message and finishes the edit screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void imageChooserAnswersThePage() throws Exception {
        signIn();
        EditAddActivity edit = launch(EditAddActivity.class, withExtra(EditAddActivity.class, "adID", "5"));
        WebView page = (WebView) edit.findViewById(R.id.postAdWebview);
        final Uri[][] answer = new Uri[1][];
        // Returning true means the app will answer the callback; the lambda stores the Uri array
        // it receives.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> answer[0] = value, null));

        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked image delivered as the chooser's result must reach the page's callback as its
        // first Uri.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answer[0][0]);
    }
}
