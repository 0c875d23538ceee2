/*
 * Covers the saved-searches and chats menus of the landing screen. A saved search opens its own
 * ads, back returns to the list, and deleting one reloads the list from the answer. Chat rows open
 * ChatActivity with their ad id. Message rows are checked by creating and binding holders
 * directly, so every position can be inspected whether or not it was laid out.
 */
package app.zalvozo.com.zalvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Saved searches, and chats. */
public class SavedAndChatsTest extends AppTest {

    @Test
    public void savedSearchOpensItsAdsAndDeleteRefreshesTheList() throws Exception {
        signIn();
        LandingActivity landing = launch(LandingActivity.class);
        shadowOf(landing).clickMenuItem(3);
        // Menu item 3 opens saved searches. This user has 2, each row showing its keyword and
        // category.
        ListView searches = list(landing, R.id.savedsearchlist, 2);
        assertEquals("toyota", rowText(searches, 0, R.id.savesearch_keyword));
        assertEquals("Cars", rowText(searches, 0, R.id.savesearch_category));

        // Tapping a search shows its 2 ads in a separate list and makes the ctnr0 container
        // visible.
        tap(searches, 0);
        assertEquals(2, rows((ListView) list(landing, R.id.savesearchadlist, 2)));
        assertTrue(shown(landing.findViewById(R.id.ctnr0)));

        // Back returns to the saved list. The same list object is still in place, so row 0's
        // delete button can be reached through it.
        landing.onBackPressed();
        assertTrue(shown(landing.findViewById(R.id.savedsearchads)));
        row(searches, 0).findViewById(R.id.save_search_delete).performClick();
        // After a delete the list is fetched again and keeps only the remaining search.
        waitFor(() -> rows((ListView) landing.findViewById(R.id.savedsearchlist)) == 1);
        assertEquals("iphone", rowText((ListView) landing.findViewById(R.id.savedsearchlist), 0, R.id.savesearch_keyword));
    }

    @Test
    public void noSavedSearchesShowsTheServerMessage() throws Exception {
        // The token of a user with no saved searches. The empty view shows the server's message
        // instead of a list.
        CacheUtil.writeStringSharedPreferencess("userToken", "tok-omar-3");
        LandingActivity landing = launch(LandingActivity.class);
        shadowOf(landing).clickMenuItem(3);
        waitFor(() -> shown(landing.findViewById(R.id.savedsearchempty)));
        assertEquals("No saved searches", text(landing, R.id.savedsearchempty));
    }

    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        // View type 0 is always passed, so these checks rely on the adapter building its message
        // layout for that type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static int tick(RecyclerView.ViewHolder holder) {
        Drawable drawable = ((ImageView) holder.itemView.findViewById(R.id.chatTickImageView)).getDrawable();
        // Returns the resource id the tick drawable was loaded from. This is how read (blue) and
        // unread (grey) ticks are told apart.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void conversationOpensWithOwnMessagesOnTheRight() throws Exception {
        signIn();
        LandingActivity landing = launch(LandingActivity.class);
        // Menu item 4 opens chats. The test waits until position 1 has a laid-out holder before
        // touching it.
        shadowOf(landing).clickMenuItem(4);
        RecyclerView chats = (RecyclerView) landing.findViewById(R.id.chatlist);
        waitFor(() -> chats.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder conversation = chats.findViewHolderForAdapterPosition(1);
        assertEquals("2026-12-10 10:06:00", ((TextView) conversation.itemView.findViewById(R.id.chatMessageListItemDateTimeTextView)).getText().toString());
        conversation.itemView.findViewById(R.id.chatMessageListItemTitleTextView).performClick();

        // Tapping the conversation title starts ChatActivity with that conversation's ad id.
        Intent started = shadowOf(landing).getNextStartedActivity();
        assertEquals("3", started.getStringExtra("adId"));
        ChatActivity chat = launch(ChatActivity.class, started);
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.chatrecyclerview);
        // The adapter is set only after the messages arrive, so the wait checks for it being
        // present and for all 3 messages.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 3);

        RecyclerView.ViewHolder own = bound(messages, 0);
        RecyclerView.ViewHolder theirs = bound(messages, 1);
        RecyclerView.ViewHolder unread = bound(messages, 2);
        // Gravity is masked because it also carries vertical bits. Own messages sit on the right,
        // and the other party's on the left.
        assertEquals(Gravity.RIGHT, ((LinearLayout) own.itemView.findViewById(R.id.chatLinearLayout)).getGravity() & Gravity.RIGHT);
        assertEquals(Gravity.LEFT, ((LinearLayout) theirs.itemView.findViewById(R.id.chatLinearLayout)).getGravity() & Gravity.LEFT);
        // The other party's message hides its tick with INVISIBLE, while its text stays visible.
        assertEquals(View.INVISIBLE, theirs.itemView.findViewById(R.id.chatTickImageView).getVisibility());
        assertEquals(View.VISIBLE, theirs.itemView.findViewById(R.id.chatMessageTextView).getVisibility());
        assertEquals(R.drawable.ic_done_all_blue, tick(own));
        assertEquals(R.drawable.ic_done_all_grey, tick(unread));
    }
}
