/*
 * Covers keyword suggestions and location choice on the landing screen. Each test ends by checking
 * the query held in LandingActivity.mjsonResp and the results reloaded for it.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

/** Keyword search, and choosing a location. */
public class SearchTest extends AppTest {

    @Test
    public void keywordSuggestionListsMatchingAdsOfItsCategory() throws Exception {
        LandingActivity landing = launch(LandingActivity.class);
        // Menu item 0 shows the search layout. Typing a keyword yields one suggestion, labelled as
        // the keyword within a category.
        shadowOf(landing).clickMenuItem(0);
        assertTrue(shown(landing.findViewById(R.id.searchlayout)));
        ((EditText) landing.findViewById(R.id.searchtxt)).setText("toyota");
        ListView suggestions = list(landing, R.id.searchlist, 1);
        assertEquals("toyota in Cars", rowText(suggestions, 0, R.id.commonsearchlabel));

        // Choosing the suggestion runs a search with both the keyword and that category's id, and
        // returns 2 ads.
        tap(suggestions, 0);
        ListView results = list(landing, R.id.filteredlistview, 2);
        assertEquals(2, rows(results));
        JSONObject query = new JSONObject(LandingActivity.mjsonResp);
        assertEquals("toyota", query.getString("key"));
        assertEquals("11", query.getString("category"));
    }

    @Test
    public void chosenPlaceIsStoredAndResultsReloadForIt() throws Exception {
        LandingActivity landing = launch(LandingActivity.class);
        landing.findViewById(R.id.sortcaptiontxt).performClick();
        assertTrue(shown(landing.findViewById(R.id.locationlayout)));
        EditText typed = (EditText) landing.findViewById(R.id.locationsearch);

        // "wa" yields an empty place list, while "wak" yields exactly one place.
        typed.setText("wa");
        waitFor(() -> landing.findViewById(R.id.locationsearchlist) != null);
        assertEquals(0, rows((ListView) landing.findViewById(R.id.locationsearchlist)));

        typed.setText("wak");
        ListView places = list(landing, R.id.locationsearchlist, 1);
        assertEquals(1, rows(places));
        tap(places, 0);

        // The chosen place is stored both as an id and as a display name, and the same id becomes
        // loc in the query. Results then reload with 4 rows.
        assertEquals("2", CacheUtil.getStringSharedPreferencess("locId"));
        assertEquals("Al Wakrah, Qatar", CacheUtil.getStringSharedPreferencess("location"));
        assertEquals("2", new JSONObject(LandingActivity.mjsonResp).getString("loc"));
        ListView results = list(landing, R.id.filteredlistview, 4);
        assertEquals(4, rows(results));
        assertTrue(shown(results));
    }
}
