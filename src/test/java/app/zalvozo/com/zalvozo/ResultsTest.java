/*
 * Covers the results list on the landing screen. The cases are opening a category tile, paging as
 * the list scrolls, sorting and filtering on separate screens, the error and empty states, and
 * saving a search. Sort and filter are started for a result. The tests build those screens from
 * the started intent, drive them, then replay their result code and data to landing by hand,
 * because Robolectric does not deliver them itself. The query landing sends is read from the
 * static LandingActivity.mjsonResp, so assertions on it must come after that result has been
 * replayed.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The results list, sorting, filtering and saving a search. */
public class ResultsTest extends AppTest {

    /** The landing screen showing the results of one category tile. */
    private LandingActivity resultsOfTile(int tile) throws Exception {
        LandingActivity landing = launch(LandingActivity.class);
        // The tile grid holds 9 tiles. The results list is awaited before it is returned, so
        // callers start from a loaded first page.
        tap((GridView) list(landing, R.id.moregridview, 9), tile);
        list(landing, R.id.filteredlistview, 1);
        return landing;
    }

    /** Opens the screen the button starts for a result, and hands its result back to landing. */
    private <T extends Activity> T open(LandingActivity landing, int button, Class<T> type) {
        // getNextStartedActivityForResult consumes the recorded start, so each call sees only the
        // screen this click started. Building from that intent carries over any extras landing
        // attached.
        landing.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private void returnTo(LandingActivity landing, int requestCode, Activity screen) {
        // The screen must already have called finish. The intent only identifies which
        // start-for-result is being answered; the screen's recorded result code and data are what
        // reach landing's onActivityResult.
        assertTrue(screen.isFinishing());
        shadowOf(landing).receiveResult(new Intent(landing, screen.getClass()), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    @Test
    public void pagesLoadAsTheListScrollsAndRowsOpenTheirAd() throws Exception {
        LandingActivity landing = resultsOfTile(8);
        ListView results = list(landing, R.id.filteredlistview, 10);
        // Pages hold 10 rows. Scrolling to the last row loads the second page (20 rows), then a
        // partial third page (22 rows).
        for (int count : new int[]{20, 22}) {
            results.setSelection(rows(results) - 1);
            list(landing, R.id.filteredlistview, count);
        }
        // After the short last page, scrolling near the end must not request more. The sleep and
        // the looper idle let any stray load finish before the count is checked again.
        results.setSelection(21);
        waitFor(() -> landing.findViewById(R.id.filteredlistview) == results);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(22, rows(results));

        tap(results, 0);
        Intent details = shadowOf(landing).getNextStartedActivity();
        assertEquals(AddDetails.class.getName(), details.getComponent().getClassName());
        // The ad id is passed to the details screen as a string extra.
        assertEquals("22", details.getStringExtra("adId"));
    }

    @Test
    public void sortByLowPriceReloadsSorted() throws Exception {
        LandingActivity landing = resultsOfTile(0);
        SortActivity sort = open(landing, R.id.sortbtn, SortActivity.class);
        // Row 1 of the sort list is the low-price order.
        tap((ListView) sort.findViewById(R.id.mainListView), 1);
        returnTo(landing, 2, sort);

        assertEquals("lowprice", new JSONObject(LandingActivity.mjsonResp).getString("sort"));
        // The unsorted list of this tile also has 5 rows, so the wait checks the first title as
        // well. The count alone cannot show that the reload happened.
        waitFor(() -> rows((ListView) landing.findViewById(R.id.filteredlistview)) == 5
                && "Honda CBR 600".equals(rowText((ListView) landing.findViewById(R.id.filteredlistview), 0, R.id.item1)));
        ListView sorted = (ListView) landing.findViewById(R.id.filteredlistview);
        assertEquals("Al Khor, Qatar", rowText(sorted, 0, R.id.item3));
        assertEquals("Toyota Land Cruiser 2019", rowText(sorted, 4, R.id.item1));
        // Row 0's view is handed back as convertView for position 1. The adapter must hide the
        // price-type icon again on a recycled row instead of keeping row 0's state.
        View recycled = sorted.getAdapter().getView(1, row(sorted, 0), sorted);
        assertEquals(View.GONE, recycled.findViewById(R.id.pricetypeimg).getVisibility());
    }

    /** Runs the filter screen: Doha, Vehicles > Cars, a price range and two colours. */
    private FilterActivity filterCarsInDoha(LandingActivity landing, String min, String max) throws Exception {
        FilterActivity filter = open(landing, R.id.filterimg, FilterActivity.class);
        // Location row 0 is chosen from 4 places. It is sent as loc "1" in the filter test below.
        tap((ListView) list(filter, R.id.listViewLocation, 4), 0);
        ListView attributes = (ListView) filter.findViewById(R.id.listView);
        // Attribute row 1 opens the category list in the same location list view, and picking top
        // category 0 loads 7 attributes.
        tap(attributes, 1);
        tap((ListView) list(filter, R.id.listViewLocation, 10), 0);
        waitFor(() -> rows(attributes) == 7);
        // The adapter is kept so the wait below can detect its replacement by identity. The
        // subcategory's attribute list may have the same row count.
        ListAdapter vehicleAttributes = attributes.getAdapter();
        tap((ListView) filter.findViewById(R.id.listViewLocation), 0);
        waitFor(() -> attributes.getAdapter() != vehicleAttributes);

        // Row 2 is price: editor 0 is the minimum and editor 1 is the maximum.
        tap(attributes, 2);
        LinearLayout editors = (LinearLayout) filter.findViewById(R.id.llContainer);
        ((EditText) editors.getChildAt(0)).setText(min);
        ((EditText) editors.getChildAt(1)).setText(max);
        // Row 3 is colour, shown as checkboxes, and two of them are checked.
        tap(attributes, 3);
        ((CheckBox) editors.getChildAt(2)).setChecked(true);
        ((CheckBox) editors.getChildAt(1)).setChecked(true);
        filter.findViewById(R.id.filterbutton).performClick();
        returnTo(landing, 6, filter);
        return filter;
    }

    @Test
    public void filterPutsItsChoicesInTheQueryAndReloads() throws Exception {
        LandingActivity landing = resultsOfTile(0);
        filterCarsInDoha(landing, "20000", "50000");

        // The query holds the subcategory id, not its parent, and the location id. Prices are kept
        // as the typed strings, and the chosen colours are sent as an array under a2.
        JSONObject query = new JSONObject(LandingActivity.mjsonResp);
        assertEquals("11", query.getString("category"));
        assertEquals("1", query.getString("loc"));
        assertEquals("20000", query.getString("priceMin"));
        assertEquals("50000", query.getString("priceMax"));
        assertEquals("[\"White\",\"Blue\"]", query.getJSONObject("attributes").getJSONArray("a2").toString());
        waitFor(() -> rows((ListView) landing.findViewById(R.id.filteredlistview)) == 1);
        assertEquals("Toyota Corolla 2015", rowText((ListView) landing.findViewById(R.id.filteredlistview), 0, R.id.item1));
    }

    @Test
    public void reopenedAndClearedChoicesLeaveTheQueryRight() throws Exception {
        LandingActivity landing = resultsOfTile(0);
        FilterActivity filter = open(landing, R.id.filterimg, FilterActivity.class);
        ListView attributes = (ListView) filter.findViewById(R.id.listView);
        tap(attributes, 1);
        tap((ListView) list(filter, R.id.listViewLocation, 10), 0);
        waitFor(() -> rows(attributes) == 7);
        LinearLayout editors = (LinearLayout) filter.findViewById(R.id.llContainer);
        tap(attributes, 2);
        ((EditText) editors.getChildAt(0)).setText("20000");
        ((EditText) editors.getChildAt(0)).setText("");
        tap(attributes, 6);
        ((EditText) editors.getChildAt(0)).setText("2015");
        ((EditText) editors.getChildAt(0)).setText("");
        tap(attributes, 3);
        ((CheckBox) editors.getChildAt(2)).setChecked(true);
        ((CheckBox) editors.getChildAt(4)).setChecked(true);
        // Moving to price and back rebuilds the colour boxes. Box 1 was never checked and must
        // stay unchecked.
        tap(attributes, 2);
        tap(attributes, 3);
        assertFalse(((CheckBox) editors.getChildAt(1)).isChecked());
        ((CheckBox) editors.getChildAt(2)).setChecked(false);
        filter.findViewById(R.id.filterbutton).performClick();
        returnTo(landing, 6, filter);

        JSONObject query = new JSONObject(LandingActivity.mjsonResp);
        assertFalse(query.has("priceMin"));
        assertEquals("{\"a2\":\"Dark Blue\"}", query.getJSONObject("attributes").toString());
    }

    @Test
    public void filterOpenedWithoutAQueryAnswersWithItsChoices() throws Exception {
        FilterActivity filter = launch(FilterActivity.class);
        // With no query in its intent, the filter still answers, placing an empty JSON object in
        // the "response" extra.
        filter.findViewById(R.id.filterbutton).performClick();
        assertEquals("{}", shadowOf(filter).getResultIntent().getStringExtra("response"));
    }

    @Test
    public void resultsShowTheNetworkError() throws Exception {
        LandingActivity landing = launch(LandingActivity.class);
        GridView tiles = list(landing, R.id.moregridview, 9);
        // Going offline only after the tiles have loaded makes just the results request fail. Its
        // message is shown in the list's empty view.
        offline();
        tap(tiles, 0);
        waitFor(() -> "No network connection".equals(text(landing, R.id.list_empty)));
    }

    @Test
    public void resultsLeftWhileLoadingTakeTheirLateAnswerCalmly() throws Exception {
        ActivityController<LandingActivity> screen = Robolectric.buildActivity(LandingActivity.class).setup();
        LandingActivity landing = screen.get();
        tap((GridView) list(landing, R.id.moregridview, 9), 0);
        landing.getSupportFragmentManager().executePendingTransactions();
        ListView first = (ListView) landing.findViewById(R.id.filteredlistview);
        // The list is measured and laid out so its adapter has a real size. Then the screen is
        // destroyed while the first page is still loading. The late answer must still fill the
        // detached list with its 5 rows.
        first.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        first.layout(0, 0, 480, 800);
        screen.pause().stop().destroy();
        waitFor(() -> rows(first) == 5);
    }

    @Test
    public void nothingMatchingShowsTheServerError() throws Exception {
        LandingActivity landing = resultsOfTile(0);
        // A minimum price of 900000 with no maximum matches nothing. The answer's message appears
        // in the empty view, and the list stays at 0 rows.
        filterCarsInDoha(landing, "900000", "");
        waitFor(() -> "No ads found".equals(text(landing, R.id.list_empty)));
        assertTrue(shown(landing.findViewById(R.id.list_empty)));
        assertEquals(0, rows((ListView) landing.findViewById(R.id.filteredlistview)));
    }

    @Test
    public void signedInUserSavesTheSearch() throws Exception {
        signIn();
        LandingActivity landing = resultsOfTile(8);
        // The save button shows only for a signed-in user.
        assertTrue(shown(landing.findViewById(R.id.save_searchimg)));
        ShadowToast.reset();
        landing.findViewById(R.id.save_searchimg).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Search saved", ShadowToast.getTextOfLatestToast());
        ListView results = list(landing, R.id.filteredlistview, 10);
        // Saving must not break paging: scrolling to the end still loads the second page of 20
        // rows.
        results.setSelection(rows(results) - 1);
        list(landing, R.id.filteredlistview, 20);
    }

    @Test
    public void saveButtonIsHiddenWithoutToken() throws Exception {
        LandingActivity landing = resultsOfTile(0);
        assertFalse(shown(landing.findViewById(R.id.save_searchimg)));
    }
}
