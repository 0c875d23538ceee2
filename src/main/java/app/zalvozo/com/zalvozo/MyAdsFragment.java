/*
 * Lists the signed-in user's own ads and fetches the next page whenever the list is scrolled to
 * its last row. refresh() resets the shared state (arraylist, aDapter, loadedAds, loadMore) and
 * asks for the first page. Each answer is appended to arraylist, and the adapter is either created
 * on the first page or told that its data changed. loadMore lets only one request run at a time
 * and stops paging once a page comes back empty. A confirmed delete calls the API and then
 * refresh(), so the list is rebuilt from the first page.
 */
package app.zalvozo.com.zalvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
 * The user's own ads, a page at a time as the list scrolls, with banner placeholders between
 * them. An ad is deleted after the user confirms it.
 */
public class MyAdsFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView, so it is null until the view is created; every other
     * method relies on it.
     */
    public Context mContext;
    View view;
    /**
     * Rows in the order they were loaded, shared with the adapter, so rows appended here show
     * after populateAds and notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Null until the first page arrives; onScroll checks it so that no paging starts before the
     * first answer.
     */
    MyAdListAdapter aDapter;
    /**
     * Offset sent as "start": the number of ads received so far. For example, after pages of 10
     * and 10 ads, the next request asks from 20.
     */
    int loadedAds;
    /**
     * True when a request may start; false while one is in flight, after an error, or after an
     * empty page.
     */
    boolean loadMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_my_ads, container, false);
        ((ListView) view.findViewById(R.id.myadlist)).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when first plus visible equals total. For example, 15 +
                // 5 == 20. This check can pass many times while scrolling, and loadMore stops the
                // repeats.
                if (aDapter != null && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMoreData();
                }
            }
        });
        refresh();
        return view;
    }

    void refresh() {
        // A new list, not a cleared one, because the new adapter gets this new list while the old
        // adapter keeps its old one.
        arraylist = new ArrayList<HashMap<String, String>>();
        aDapter = null;
        loadedAds = 0;
        loadMore = true;
        loadMoreData();
    }

    String userToken() {
        return mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE).getString("userToken", "");
    }

    void loadMoreData() {
        if (!loadMore) {
            return;
        }
        // Cleared before the call so that scroll events during the request do not start a second
        // one.
        loadMore = false;
        new ApiTask(mContext, ApiTask.API + "apiAds.php?action=myAds") {
            @Override
            protected void onPostExecute(String result) {
                ListView list = (ListView) view.findViewById(R.id.myadlist);
                try {
                    // Returns null on an error answer. The error text is shown only while nothing
                    // is listed, so a failed later page keeps the ads already shown.
                    JSONObject json = ApiTask.pageAnswer(mContext, result, (TextView) view.findViewById(R.id.list_empty), arraylist.isEmpty());
                    if (json == null) {
                        // loadMore stays false here, so after an error no further page loads until
                        // refresh() runs.
                        return;
                    }
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject ad = data.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Every key must be present in each ad, or getString throws and the rest
                        // of the page is skipped.
                        for (String key : new String[]{"ad_Id", "title", "price", "location", "image_url", "is_featured", "price_type", "adTime"}) {
                            map.put(key, ad.getString(key));
                        }
                        arraylist.add(map);
                    }
                    loadedAds += data.length();
                    if (aDapter == null) {
                        // defaultImage and imageBaseUrl are read from the first page only and then
                        // kept by the adapter.
                        aDapter = new MyAdListAdapter(mContext, arraylist, json.getString("defaultImage"), json.getString("imageBaseUrl"), MyAdsFragment.this);
                        aDapter.populateAds();
                        list.setAdapter(aDapter);
                    } else {
                        aDapter.populateAds();
                        aDapter.notifyDataSetChanged();
                    }
                    // An empty page ends paging. A non-empty page allows the next scroll to the
                    // end to fetch again.
                    loadMore = data.length() > 0;
                } catch (JSONException e) {
                    Log.e("myAds", e.toString());
                }
            }
        }.execute(ApiTask.body("language", ApiTask.language(), "userToken", userToken(),
                "start", String.valueOf(loadedAds), "limit", String.valueOf(Utility.LIMITCOUNT)));
    }

    /**
     * Asks for confirmation first; choosing no only closes the dialog.
     */
    public void showDeleteAlert(final String adId) {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAd(adId);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    void deleteAd(String adId) {
        new ApiTask(mContext, ApiTask.API + "apiAds.php?action=deleteAd") {
            @Override
            protected void onPostExecute(String result) {
                ((LandingActivity) mContext).toastAnswer(result);
                // Reloads from the first page so that the deleted ad goes away and the offsets
                // start again at 0.
                refresh();
            }
        }.execute(ApiTask.body("userToken", userToken(), "adId", adId));
    }
}
