/*
 * Shows a paged list of ads that match the current search filter, which is kept as JSON text in
 * LandingActivity.mjsonResp. The list's scroll listener drives loading: with no adapter it resets
 * paging and asks for offset 0, and when the last row comes into view it asks for the page that
 * starts at the current row count. loadMoreData builds the request body from the filter plus
 * start, limit and language. FilteredList sends that body on a background thread and appends the
 * parsed rows to the shared arraylist behind the adapter. The loadMore flag is cleared before each
 * request and set again only after a page arrives without an error, so scroll events in between
 * start nothing. Buttons in the host activity pass the same filter to a save-search call or to the
 * filter and sort screens.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.zalvozo.com.zalvozo.utils.Utility;
import app.zalvozo.com.zalvozo.widget.TCustomProgressDailogue;

import com.facebook.FacebookSdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiltResultFragment extends Fragment  {
    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the filter screen; because the call is made through getActivity(), the host
     * activity receives the result, not this fragment.
     */
    private static final int FILTERCODE=6;
    private static final String TAG_USER="user";
    /**
     * Progress dialog shared by both background tasks: shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    private TCustomProgressDailogue pd;

    /**
     * Rows of the ad list, one map of string fields per ad; the adapter is built over this same
     * list object, so adding to it and calling notifyDataSetChanged shows new rows.
     */
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    /**
     * Null means the next successful page creates a new adapter instead of notifying an existing
     * one.
     */
    private SubcategorylistAdapter aDapter;
    JSONArray jsonarray;
    TextView caption;
    String caption1;
    ImageButton filterimg;
    ImageButton sortimg;
    public Context mContext;
    private ProgressBar pdia;
    /**
     * Filter JSON: taken first from argument "s", then overwritten with mjsonResp on every
     * loadMoreData call.
     */
    private String queryString;
    /**
     * "Arabic" or "English", sent with each list request.
     */
    private String language;
    private ArrayAdapter<String> sortlistAdapter;
    private ListView mainListView;
    private ListView listView;
    /**
     * Paging gate: only while true may loadMoreData send a request.
     */
    private boolean loadMore = true;
    /**
     * Lets the no-adapter branch of onScroll start a single request; set back to true once an
     * adapter exists or after an error leaves the list empty.
     */
    private boolean allowFirstCall = true;
    ImageButton save_searchimg;
    View view;
    public FiltResultFragment() {
        // Required empty public constructor
    }
    /**
     * Packs the two strings under ARG_PARAM1 and ARG_PARAM2; onCreate reads them back into mParam1
     * and mParam2.
     */
    public static FiltResultFragment newInstance(String param1, String param2) {
        FiltResultFragment fragment = new FiltResultFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken here so the dialog can be built before the view exists.
        mContext=getActivity();
        pd = new TCustomProgressDailogue(mContext);
        // The user cannot dismiss the dialog; only onPostExecute closes it.
        pd.setCancelable(false);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        arraylist = new ArrayList<HashMap<String, String>>();
        view = inflater.inflate(R.layout.fragment_filt_result, container, false);
        // The stored language setting is mapped to the name sent to the server; every value other
        // than the Arabic constant becomes "English".
        language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if (language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)){
            language = "Arabic";
        } else {
            language = "English";
        }
        // The filter, sort and save buttons and the caption belong to the host activity's layout,
        // so they are looked up through getActivity() rather than this fragment's view.
        filterimg = (ImageButton) getActivity().findViewById(R.id.filterimg);
        pdia = (ProgressBar) view.findViewById(R.id.progressBar);
        sortimg = (ImageButton) getActivity().findViewById(R.id.sortbtn);
        save_searchimg = (ImageButton) getActivity().findViewById(R.id.save_searchimg);

        String userToken = CacheUtil.getStringSharedPreferencess("userToken");
        // Saving a search needs a stored, non-empty user token; without one, the button and its
        // border are hidden.
        if (userToken != null && !userToken.equalsIgnoreCase(CacheUtil.SHARED_PREFERENCE_EMPTY_STRING)) {
            save_searchimg.setVisibility(View.VISIBLE);
        } else {
            save_searchimg.setVisibility(View.GONE);
            getActivity().findViewById(R.id.borderSavedSearch).setVisibility(View.GONE);
        }

        if (!save_searchimg.equals("")) {
            save_searchimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Parses the current filter; if mjsonResp does not parse, the outer catch
                        // swallows the error and nothing is sent.
                        JSONObject json = new JSONObject(LandingActivity.mjsonResp);
                        String userToken = "";
                        JSONObject post_dict = new JSONObject();
                        setRetainInstance(true);
                        try {
                            userToken = FiltResultFragment.this.mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE).getString("userToken", "");
                            post_dict.put("userToken", userToken);
                            // Only keys present in the filter are copied, and three are renamed:
                            // key becomes keyword, loc becomes location, attributes becomes
                            // attribute.
                            if (json.has("category")) {
                                String category = json.getString("category");
                                post_dict.put("category", category);
                            }
                            if (json.has("key")) {
                                String key = json.getString("key");
                                post_dict.put("keyword", key);
                            }
                            if (json.has("loc")) {
                                String loc = json.getString("loc");
                                post_dict.put("location", loc);
                            }
                            if (json.has("attributes")) {
                                JSONObject att = json.getJSONObject("attributes");
                                post_dict.put("attribute", att);
                            }
                            if (json.has("priceMin")) {
                                String priceMin = json.getString("priceMin");
                                post_dict.put("priceMin", priceMin);
                            }
                            if (json.has("priceMax")) {
                                String priceMax = json.getString("priceMax");
                                post_dict.put("priceMax", priceMax);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (post_dict.length() > 0) {
                            new saveSearch().execute(String.valueOf(post_dict));
                        }
                    }catch (JSONException e) {
                    }

                }
            });
        }

        if(!filterimg.equals("")){
            filterimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("tok", "");
                    Intent intent = new Intent(mContext, FilterActivity.class);
                    // The filter screen gets mjsonResp when it is set, otherwise the query that
                    // came in argument "s".
                    if(LandingActivity.mjsonResp == null)
                    intent.putExtra("query", queryString);
                    else
                    intent.putExtra("query", LandingActivity.mjsonResp);
                    getActivity().startActivityForResult(intent, FILTERCODE);
                }
            });
        }
        if(!sortimg.equals("")){
            sortimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i("tok", "");
                    Intent intent = new Intent(mContext, SortActivity.class);
                    Log.e("postData", "filter - " + LandingActivity.mjsonResp);
                    intent.putExtra("filterSort", LandingActivity.mjsonResp);
                    // The sort screen always receives mjsonResp and is started with request code
                    // 2, which the host's result handler must tell apart from FILTERCODE.
                    getActivity().startActivityForResult(intent, 2);
                }
            });
        }
        mContext = getActivity();
        caption = (TextView) getActivity().findViewById(R.id.captiontxt1);

        // Argument "s" is used only as the filter screen's fallback; loadMoreData replaces
        // queryString with mjsonResp.
        if (getArguments() != null)  {
            if(getArguments().containsKey("s")) {
                queryString = getArguments().getString("s");
            }
        }

        listView = (ListView) view.findViewById(R.id.filteredlistview);
        // onScroll runs on layout changes as well as on scrolling, which is what starts the first
        // request while the list has no adapter.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Count of rows up to the bottom of the screen; for example, first visible 12 with
                // 8 visible gives 20, and with 20 rows in total the next page is asked for from
                // offset 20.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // No adapter means the first load, or an earlier error that cleared the adapter,
                // so paging state and rows are reset before asking for offset 0.
                if(view.getAdapter() == null){
                    aDapter = null;
                    // The first such event copies allowFirstCall (true) into loadMore and clears
                    // it; later events while still without an adapter copy false, so loadMoreData
                    // does nothing.
                    loadMore = allowFirstCall;
                    allowFirstCall = false;
                    arraylist = new ArrayList<HashMap<String, String>>();
                    loadMoreData(0);
                }
                else{
                    Log.e("lastInScreen", "" + lastInScreen);
                    // Once an adapter is attached, allowFirstCall is re-armed so a later removal
                    // of the adapter can start loading again.
                    allowFirstCall = true;
                    // The next page is asked for only when the bottom row is on screen and the
                    // previous page succeeded.
                    if (lastInScreen == totalItemCount && loadMore) {
                        loadMoreData(lastInScreen);
                    }
                }

            }
        });
        return view;
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * totalItemsCount is the row offset of the page to fetch. loadMore is cleared first, so
     * repeated scroll events do nothing until onPostExecute sets it again.
     */
    public void loadMoreData(int totalItemsCount) {
        if(loadMore) {
            loadMore = false;
            // With this at 0, start equals the offset passed in; loadMoreData(20) sends start
            // "20".
            int adjustableAdsCount = 0;
            try {
                // The filter is re-read from mjsonResp on every page, so a filter or sort chosen
                // on the other screens applies to the next request; any failure here is caught
                // after loadMore was cleared, so no request is sent.
                queryString = LandingActivity.mjsonResp;
                JSONObject post_dict = new JSONObject(queryString);
                // The category name from the filter becomes the caption text.
                if (post_dict.has("category_name")) {
                    String category_name = post_dict.getString("category_name");
                    caption.setText(category_name);
                }

                if (post_dict.has("loc")) {
                    String loc = post_dict.getString("loc");
                    SharedPreferences preferences = this.mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    if (post_dict.has("location_name")) {
                        String location = post_dict.getString("location_name");
                        editor.putString("location", location);
                    }
                    // The location name and id are kept in the "zalvozo" preferences. onPostExecute
                    // reads "location" back to label the location views, and the id is also sent
                    // under the key "location".
                    editor.putString("locId", loc);
                    editor.commit();
                    post_dict.put("location", loc);
                }
                post_dict.put("start", String.valueOf(totalItemsCount - adjustableAdsCount));
                // Page size for each request.
                post_dict.put("limit", String.valueOf(Utility.LIMITCOUNT));
                post_dict.put("language", language);
                Log.e("postData", post_dict.toString());
                // Runs asynchronously; rows are appended later, in onPostExecute on the UI thread.
                new FilteredList().execute(String.valueOf(post_dict));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("loadmore", "loadmore");
        }
    }

    public interface OnFragmentInteractionListener  {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Fetches one page of ads and merges it into the list, or shows the server's error.
     */
    public class FilteredList extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }
        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // params[0] is the JSON body built by loadMoreData.
            String JsonDATA = params[0];
            String userToken = "";
            try {
                userToken = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE).getString("userToken", "");
                URL url = new URL("https://api.shop.example/api/apiAds.php?action=listAds");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type","application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // The Authentication header value comes from a string resource.
                urlConnection.setRequestProperty("Authentication",mContext.getString(R.string.authentication));

                // Connect timeout of 60 000 ms; the read timeout is left at the connection
                // default.
                urlConnection.setConnectTimeout(60* 1000);
                // The JSON body is written to the connection before the response is read.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                writer.close();
                // An HTTP error status makes getInputStream throw an IOException, which ends in
                // the catch and a null result.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                String inputLine;
                reader = new BufferedReader(new InputStreamReader(inputStream));

                while ((inputLine = reader.readLine()) != null) {

                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)

                    // But it does make debugging a *lot* easier if you print out the completed

                    // buffer for debugging.

                    buffer.append(inputLine + "\n");

                }

                if (buffer.length() == 0) {

                    // Stream was empty.  No point in parsing.

                    return null;

                }

                String JsonResponse = buffer.toString();



                //response data

                Log.i("response", JsonResponse);
                Log.i("ContentValues", JsonResponse);



                //send to post execute

                return JsonResponse;

            } catch (IOException e) {

                // After logging, control runs through finally and reaches the final return null.
                e.printStackTrace();

            } finally{

                // Runs on every path, including the early returns, so the connection and reader
                // are always released.
                if (urlConnection != null) {

                    urlConnection.disconnect();

                }

                if (reader != null) {

                    try {

                        reader.close();

                    } catch (final IOException e) {

                        Log.e("ContentValues", "Error closing stream", e);

                    }

                }

            }

            return null; }
        @Override
        protected void onPostExecute(String JsonResponse) {
            if(pd.isShowing()) {
                pd.dismiss();
            }
            // A null response, from an IO failure or an empty body, becomes the network error
            // answer, whose error text is shown below like any other error.
            if(JsonResponse==null){
                JsonResponse=mContext.getString(R.string.network_errormsg);
            }
            try {
                // The response must be a JSON object with an "error" field; if it is missing,
                // JSONException is caught and loadMore stays false.
                JSONObject json = new JSONObject(JsonResponse);
                ListView list = (ListView) view.findViewById(R.id.filteredlistview);
                TextView emptyText = (TextView) view.findViewById(R.id.list_empty);
                // The host's views are reached through mContext, which stays set after this
                // fragment is replaced while its request runs.
                TextView locationdroptext = (TextView) ((LandingActivity) mContext).findViewById(R.id.locationtextView1);
                TextView sortcaptiontxt = (TextView) ((LandingActivity) mContext).findViewById(R.id.sortcaptiontxt);
                SharedPreferences preferences = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);

                // Only the part of the stored location name before the first comma is shown; "A,
                // B" is shown as "A".
                String loctxt = preferences.getString("location", "");
                if (loctxt != null && !loctxt.equals("")) {
                    String trimlocnew = loctxt.split(",")[0];
                    locationdroptext.setText(trimlocnew);
                    sortcaptiontxt.setText(trimlocnew);
                }

                String error = json.getString("error");
                // An empty error or the text "null" means success; org.json's getString turns a
                // JSON null into "null".
                if(error == null || error.isEmpty() || error.equals("null")) {
                    String defaultImage = json.getString("defaultImage");
                    String imgUrl = json.getString("imageBaseUrl");
                    emptyText.setVisibility(View.GONE);

                    // Each item must have every field read below; if one is missing, the
                    // JSONException stops the page, rows already added stay in arraylist without a
                    // notify, and loadMore stays false.
                    jsonarray = json.getJSONArray("data");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        HashMap<String, String> resultp = new HashMap<String, String>();
                        // json is reused for the current item; the outer response is no longer
                        // needed.
                        json = jsonarray.getJSONObject(i);


                        resultp.put("ad_Id", json.getString("ad_Id"));
                        resultp.put("category_id", json.getString("ad_Id"));
                        resultp.put("title", json.getString("title"));
                        resultp.put("price", json.getString("price"));
                        resultp.put("createdDate", json.getString("createdDate"));
                        resultp.put("image_url", json.getString("image_url"));
                        resultp.put("location", json.getString("location"));
                        String isFeatured = json.getString("is_featured");
                        String priceType = json.getString("price_type");

                        // is_featured and price_type are stored only when non-empty, so the
                        // adapter finds the key absent rather than an empty string.
                        if(!isFeatured.equals("")){
                            resultp.put("is_featured", isFeatured);
                        }
                        if(!priceType.equals("")){
                            resultp.put("price_type", priceType);
                        }
                        // Set all values to list
                        arraylist.add(resultp);
                    }

                    // The first successful page builds the adapter with that page's image
                    // defaults; later pages only notify it, since they add to the same list
                    // object.
                    if(aDapter == null) {
                        aDapter = new SubcategorylistAdapter(mContext, arraylist, defaultImage, imgUrl);
                        list.setAdapter(aDapter);
                    } else {
                        aDapter.notifyDataSetChanged();
                    }
                    ListView list_item = (ListView) view.findViewById(R.id.filteredlistview);

                    // The click listener is set again on each page; a row click opens AddDetails
                    // with that row's ad_Id.
                    list_item.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                            Intent intent = new Intent(getActivity(), AddDetails.class);
                            String adid = aDapter.getItem(position).get("ad_Id").toString();
                            intent.putExtra("adId", adid);
                            startActivity(intent);
                        }});
                    // Re-opens the gate, so reaching the bottom again asks for the next page.
                    loadMore = true;

                }   else {
                    // An error with no rows shows the error text as the list's empty view and
                    // removes the adapter, so the next onScroll resets paging and tries again from
                    // offset 0.
                    if(arraylist == null || arraylist.isEmpty()) {
                        emptyText.setText(error);
                        emptyText.setVisibility(View.VISIBLE);
                        list.setEmptyView(emptyText);
                        list.setAdapter(null);
                        allowFirstCall = true;
                    }
                    // An error after rows exist keeps them on screen and only stops further
                    // paging.
                    loadMore = false;
                }
            }

            catch (JSONException e) {
                e.printStackTrace();
            }


            Log.i("INFO", JsonResponse);
        }
    }
    /**
     * Sends the current filter to the save-search call and shows the server's reply as a toast.
     */
    public class saveSearch extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // params[0] is the post_dict built in the save button's click handler, always with a
            // userToken field.
            String JsonDATA = params[0];

            try {
                URL url = new URL("https://api.shop.example/api/apiAds.php?action=saveSearch");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type","application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Same authentication header and timeout as the list request.
                urlConnection.setRequestProperty("Authentication",FiltResultFragment.this.mContext.getString(R.string.authentication));

                urlConnection.setConnectTimeout(60* 1000);
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                writer.close();
                // As in FilteredList, an HTTP error status throws here and the result becomes
                // null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                String inputLine;
                reader = new BufferedReader(new InputStreamReader(inputStream));

                while ((inputLine = reader.readLine()) != null) {

                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)

                    // But it does make debugging a *lot* easier if you print out the completed

                    // buffer for debugging.

                    buffer.append(inputLine + "\n");

                }

                if (buffer.length() == 0) {

                    // Stream was empty.  No point in parsing.

                    return null;

                }

                String JsonResponse = buffer.toString();



                //response data

                Log.i("response", JsonResponse);
                Log.i("ContentValues", JsonResponse);



                //send to post execute

                return JsonResponse;

            } catch (IOException e) {

                e.printStackTrace();

            } finally{

                // Runs on every path, so the connection and reader are released even after an
                // early return.
                if (urlConnection != null) {

                    urlConnection.disconnect();

                }

                if (reader != null) {

                    try {

                        reader.close();

                    } catch (final IOException e) {

                        Log.e("ContentValues", "Error closing stream", e);

                    }

                }

            }

            return null; }
        @Override
        protected void onPostExecute(String JsonResponse) {
            if(pd.isShowing()) {
                pd.dismiss();
            }
            // A null result is replaced by the network error string, which must parse as a JSON
            // object with an "error" field for its text to be shown.
            if(JsonResponse==null){
                JsonResponse=mContext.getString(R.string.network_errormsg);
            }
            try {
                // A missing "error" or "data" field throws JSONException, which is ignored, so no
                // toast appears.
                JSONObject json = new JSONObject(JsonResponse);
                ListView list = (ListView) view.findViewById(R.id.filteredlistview);
                TextView emptyText = (TextView) view.findViewById(R.id.list_empty);
                String error = json.getString("error");
                // A non-empty error other than "null" is shown as is; otherwise the server's
                // "data" text is shown as the confirmation.
                if(error!=null && ! error.isEmpty() && !error.equals("null")) {
                    // The toast uses the SDK's application context rather than the fragment's
                    // context.
                    Toast.makeText(FacebookSdk.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    String data = json.getString("data");
                    Toast.makeText(FacebookSdk.getApplicationContext(), data, Toast.LENGTH_SHORT).show();

                }
            }

            catch (JSONException e) {
            }


            Log.i("INFO", JsonResponse);
        }
    }
}
