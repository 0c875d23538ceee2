/*
 * Shows the ads that match one saved search in a list that loads more pages as the user scrolls.
 * onCreateView wires the row-click and scroll listeners and fires the first load. loadMoreData
 * posts a request whose start is the number of rows already held; its callback appends the parsed
 * ads to arraylist, creating the adapter on the first page and refreshing it on later ones. The
 * scroll listener and the callback share the loadMore flag, which is cleared before each request
 * and set again only when a page comes back non-empty, so at most one request runs at a time and
 * an empty page ends paging.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.async.ApiTask;
import app.zalvozo.com.zalvozo.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ads that match the saved search of the "search_id" argument, a page at a time; a row opens
 * the ad.
 */
public class saveSearchListAdFragment extends Fragment {

    public Context mContext;
    View view;
    /**
     * Every ad loaded so far, one map per row. Its size is the start offset of the next request,
     * so after two pages of 10 the third asks from 20.
     */
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    SubcategorylistAdapter aDapter;
    boolean loadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_savesearch_ads, container, false);
        final ListView list = (ListView) view.findViewById(R.id.savesearchadlist);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mContext, AddDetails.class);
                // The row's map gives the ad id under "ad_Id". Rows exist only after the first
                // page created aDapter, so it is set by the time a row is tapped.
                intent.putExtra("adId", aDapter.getItem(position).get("ad_Id"));
                startActivity(intent);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the last visible row asks for the next page. loadMoreData drops the
                // call while a request is in flight or after an empty page.
                if (aDapter != null && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMoreData();
                }
            }
        });
        loadMoreData();
        return view;
    }

    void loadMoreData() {
        if (!loadMore) {
            return;
        }
        // Cleared before sending so that scroll events during the request cannot start a
        // duplicate. It stays false if pageAnswer returns null or the answer fails to parse.
        loadMore = false;
        String userToken = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE).getString("userToken", "");
        new ApiTask(mContext, ApiTask.API + "apiAds.php?action=saveSearchAds") {
            @Override
            protected void onPostExecute(String result) {
                ListView list = (ListView) view.findViewById(R.id.savesearchadlist);
                try {
                    // pageAnswer receives the empty-text view and whether nothing is loaded yet. A
                    // null return ends the callback without touching the list.
                    JSONObject json = ApiTask.pageAnswer(mContext, result, (TextView) view.findViewById(R.id.list_empty), arraylist.isEmpty());
                    if (json == null) {
                        return;
                    }
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject ad = data.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        for (String key : new String[]{"ad_Id", "title", "price", "location", "image_url", "is_featured", "price_type"}) {
                            map.put(key, ad.getString(key));
                        }
                        map.put("category_id", ad.getString("ad_Id"));
                        arraylist.add(map);
                    }
                    if (aDapter == null) {
                        aDapter = new SubcategorylistAdapter(mContext, arraylist, json.getString("defaultImage"), json.getString("imageBaseUrl"));
                        list.setAdapter(aDapter);
                    } else {
                        aDapter.notifyDataSetChanged();
                    }
                    // Only an empty page stops paging; any page with rows, even a short one, lets
                    // the next scroll ask again.
                    loadMore = data.length() > 0;
                } catch (JSONException e) {
                    Log.e("saveSearchAds", e.toString());
                }
            }
        }.execute(ApiTask.body("language", ApiTask.language(), "userToken", userToken,
                "search_id", getArguments().getString("search_id"),
                "start", String.valueOf(arraylist.size()), "limit", String.valueOf(Utility.LIMITCOUNT)));
    }
}
