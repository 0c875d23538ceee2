/*
 * Tests for the landing home screen. They launch LandingActivity against the seeded API, wait for
 * its grids and carousel to fill, and check what taps start or show. Tile taps open the filtered
 * list inside the same activity, while ad taps start AddDetails with the ad's id. The offline test
 * counts toasts to confirm that both home loads report the failure.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Category tiles, popular ads and ads near you on the landing home. */
public class HomeTest extends AppTest {

    @Test
    public void tileListsItsCategoryAndMoreListsEveryAd() throws Exception {
        LandingActivity landing = launch(LandingActivity.class);
        // Nine tiles: categories first and More at the last index, 8.
        GridView tiles = list(landing, R.id.moregridview, 9);
        assertEquals(9, rows(tiles));
        assertEquals("Vehicles", rowText(tiles, 0, R.id.grid_text));
        assertEquals("More", rowText(tiles, 8, R.id.grid_text));

        tap(tiles, 0);
        // A category tile shows its filtered results in the same activity, captioned with the
        // category name.
        ListView results = list(landing, R.id.filteredlistview, 5);
        assertEquals(5, rows(results));
        assertTrue(shown(landing.findViewById(R.id.ctnr0)));
        assertEquals("Vehicles", text(landing, R.id.captiontxt1));

        // Back leaves the results and shows the home scroll layout again.
        landing.onBackPressed();
        assertTrue(shown(landing.findViewById(R.id.scrolllayout)));

        tap(tiles, 8);
        // More lists ads without a category filter, so the stored query in mjsonResp has no
        // category key.
        list(landing, R.id.filteredlistview, 10);
        assertFalse(new JSONObject(LandingActivity.mjsonResp).has("category"));
    }

    @Test
    public void popularCardOpensItsAd() throws Exception {
        LandingActivity landing = launch(LandingActivity.class);
        RecyclerView popular = (RecyclerView) landing.findViewById(R.id.rvPopularAds);
        waitFor(() -> popular.getAdapter() != null);
        assertEquals(6, popular.getAdapter().getItemCount());
        // Creating and binding a holder by hand draws card 0 without a laid-out RecyclerView, so
        // its click can be tested.
        RecyclerView.ViewHolder card = popular.getAdapter().createViewHolder(popular, 0);
        popular.getAdapter().bindViewHolder(card, 0);
        card.itemView.performClick();
        Intent details = shadowOf(landing).getNextStartedActivity();
        assertEquals(AddDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("20", details.getStringExtra("adId"));
    }

    @Test
    public void adsNearTheSavedPlace() throws Exception {
        // A saved locId makes the home screen ask for ads near that place.
        CacheUtil.writeStringSharedPreferencess("locId", "1");
        LandingActivity landing = launch(LandingActivity.class);
        GridView near = list(landing, R.id.adsnearbygrid, 1);
        assertEquals(9, rows(near));
        assertEquals("Office chair", rowText(near, 0, R.id.grid_text));
        tap(near, 0);
        assertEquals("22", shadowOf(landing).getNextStartedActivity().getStringExtra("adId"));

        // Row 1 drawn into row 0's recycled view must show row 1's own text.
        View recycled = near.getAdapter().getView(1, row(near, 0), near);
        assertEquals(rowText(near, 1, R.id.grid_text), ((TextView) recycled.findViewById(R.id.grid_text)).getText().toString());
    }

    @Test
    public void tilesAndPopularAdsShowTheNetworkError() throws Exception {
        offline();
        launch(LandingActivity.class);
        // Waits for two toasts, one for each failed home request, then checks the text of the last
        // one.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }
}
