/*
 * Drives the ad-posting screen through its JavaScript bridge instead of through the page's script.
 * Each test signs in, reaches the post page from a landing menu item and a category row, then
 * calls the bridge methods the page would call. It taps the native picker dialog that appears and
 * checks the javascript: URL the activity loads back into the WebView. The picker reuses one
 * dialog whose list and editor container change as rows are tapped, so the taps must follow the
 * order a user would use. A category is always picked before attributes are asked for.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Posting an ad, with the page's category, location and attribute pickers. */
public class PostAdTest extends AppTest {

    /**
     * Reaches the post page the way a user does and checks that the landing screen really started
     * the post activity. That same intent is then launched, so any extras the landing screen put
     * in it reach the new activity.
     */
    private PostAddWebViewActivity postPage() throws Exception {
        signIn();
        LandingActivity landing = launch(LandingActivity.class);
        shadowOf(landing).clickMenuItem(1);
        tap((ListView) list(landing, R.id.postadcategorylist, 10), 0);
        Intent started = shadowOf(landing).getNextStartedActivity();
        assertEquals(PostAddWebViewActivity.class.getName(), started.getComponent().getClassName());
        return launch(PostAddWebViewActivity.class, started);
    }

    /**
     * The bridge is registered on the WebView under the name "Android". Fetching it from the
     * shadow lets a test call the bridge methods directly, with no JavaScript running.
     */
    private static PostAddWebViewActivity.PageRequests requests(WebView page) {
        return (PostAddWebViewActivity.PageRequests) shadowOf(page).getJavascriptInterface("Android");
    }

    /** Waits for the picker the page asked for, and its list. */
    private static Dialog picker(int rows) throws Exception {
        // All three conditions are needed because the dialog can exist before it is shown, and its
        // list can fill after it appears. Matching the row count also separates the wanted picker
        // from an older dialog that is still reported as the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)) == rows);
        return ShadowDialog.getLatestDialog();
    }

    private static ListView listOf(Dialog dialog) {
        return (ListView) dialog.findViewById(R.id.listView);
    }

    @Test
    public void pickersAnswerThePage() throws Exception {
        PostAddWebViewActivity post = postPage();
        WebView page = (WebView) post.findViewById(R.id.postAdWebview);
        assertEquals("https://www.marketplace.example/post-ads-mob.html?category=1&userToken=tok-sami-1",
                shadowOf(page).getLastLoadedUrl());

        // The category picker has two levels in one list. Tapping top-level row 0 of 10 already
        // sends that category to the page and replaces the rows with its 2 subcategories. Tapping
        // a subcategory sends it and closes the dialog.
        requests(page).selectCategory();
        Dialog categories = picker(10);
        tap(listOf(categories), 0);
        assertEquals("javascript:setCategory(\"1\",\"Vehicles\")", shadowOf(page).getLastLoadedUrl());
        assertEquals(2, rows(listOf(categories)));
        tap(listOf(categories), 0);
        assertEquals("javascript:setCategory(\"11\",\"Cars\")", shadowOf(page).getLastLoadedUrl());
        assertFalse(categories.isShowing());

        // The location picker lists 4 places. The tapped row is sent as its id together with its
        // display name.
        requests(page).selectLocation();
        tap(listOf(picker(4)), 1);
        assertEquals("javascript:setLocation(\"2\",\"Al Wakrah, Qatar\")", shadowOf(page).getLastLoadedUrl());

        // For the chosen subcategory the attribute picker lists 5 rows, and the first editor of
        // the first row is a text field.
        requests(page).selectAttributes();
        Dialog attributes = picker(5);
        ((EditText) ((LinearLayout) attributes.findViewById(R.id.llContainer)).getChildAt(0)).setText("1000");
        // Apply turns the entered values into a JSON object keyed by attribute id and passes it as
        // one quoted string argument. That is why the inner quotes appear escaped twice in the
        // expected URL.
        attributes.findViewById(R.id.btApply).performClick();
        assertEquals("javascript:setAttributes(\"{\\\"a1\\\":\\\"1000\\\"}\")", shadowOf(page).getLastLoadedUrl());

        // A 200 answer from the page reporting that the ad was posted finishes the post activity.
        pageResponds(page, 200, "data", "Ad posted");
        assertTrue(post.isFinishing());
    }

    /**
     * Each attribute row is opened, edited and reopened in the one dialog. The container's editors
     * are rebuilt on every tap, so editor references must be read again after each row change.
     */
    @Test
    public void reopenedAttributesShowAndSendExactlyTheirChoices() throws Exception {
        PostAddWebViewActivity post = postPage();
        WebView page = (WebView) post.findViewById(R.id.postAdWebview);
        requests(page).selectCategory();
        Dialog categories = picker(10);
        tap(listOf(categories), 0);
        tap(listOf(categories), 0);
        requests(page).selectAttributes();
        Dialog attributes = picker(5);
        LinearLayout editors = (LinearLayout) attributes.findViewById(R.id.llContainer);
        ((EditText) editors.getChildAt(0)).setText("1000");
        ((EditText) editors.getChildAt(0)).setText("");
        // Text typed and then cleared must leave no entry at all: attribute a1 is missing from the
        // JSON sent below. Row 1 shows checkboxes, and boxes 0 and 4 are chosen.
        tap(listOf(attributes), 1);
        ((CheckBox) editors.getChildAt(0)).setChecked(true);
        ((CheckBox) editors.getChildAt(4)).setChecked(true);
        // Row 3 shows a radio group, and its second button is chosen.
        tap(listOf(attributes), 3);
        ((RadioButton) ((RadioGroup) editors.getChildAt(0)).getChildAt(1)).setChecked(true);

        // Reopening row 1 rebuilds the boxes from the stored choices. Box 1 was never checked and
        // must stay unchecked.
        tap(listOf(attributes), 1);
        assertFalse(((CheckBox) editors.getChildAt(1)).isChecked());
        // The radio choice in row 3 must also survive the rebuild.
        tap(listOf(attributes), 3);
        assertTrue(((RadioButton) ((RadioGroup) editors.getChildAt(0)).getChildAt(1)).isChecked());
        attributes.findViewById(R.id.btApply).performClick();
        // A multi-choice attribute is sent as an array of labels, and a single choice as a plain
        // string. Only attributes that hold a value appear in the JSON.
        assertEquals("javascript:setAttributes(\"{\\\"a2\\\":[\\\"Red\\\",\\\"Dark Blue\\\"],\\\"a4\\\":\\\"Semi-Automatic\\\"}\")",
                shadowOf(page).getLastLoadedUrl());
    }

    /**
     * The back arrow climbs one level at a time: from the 2 subcategories back to the 10 top
     * categories. At the top level it closes the dialog instead.
     */
    @Test
    public void backInTheCategoryPickerGoesUpOneLevel() throws Exception {
        PostAddWebViewActivity post = postPage();
        requests((WebView) post.findViewById(R.id.postAdWebview)).selectCategory();
        Dialog categories = picker(10);
        tap(listOf(categories), 0);
        assertEquals(2, rows(listOf(categories)));
        categories.findViewById(R.id.postAddBackImageView).performClick();
        assertEquals(10, rows(listOf(categories)));
        categories.findViewById(R.id.postAddBackImageView).performClick();
        assertFalse(categories.isShowing());
    }
}
