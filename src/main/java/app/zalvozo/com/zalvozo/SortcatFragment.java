/*
 * Shows a paged list of ads fetched from the server for the search query held in
 * LandingActivity.mjsonResp, and wires the host activity's sort, filter and save-search buttons. A
 * scroll listener on the list requests the first page when the list has no adapter, then asks for
 * the next page whenever the last row is visible. loadMoreData adds start and limit to the current
 * query and runs sortList, which appends each returned ad to the shared arraylist and then creates
 * or refreshes the adapter. The loadMore flag stops a new page request while one is pending: it is
 * cleared before each request and set back to true only after a page is read successfully.
 * saveSearch sends selected fields of the "s" argument, with the stored user token, and shows the
 * server's answer in a toast.
 */
package app.zalvozo.com.zalvozo;

import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import app.zalvozo.com.zalvozo.utils.Utility;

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

public class SortcatFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG_USER = "user";
    /**
     * The "data" array of the page most recently received; each of its objects becomes one row
     * map.
     */
    JSONArray jsonarray;
    /**
     * Rows of every page loaded so far, one map of string fields per ad; the adapter is built over
     * this list, so appending to it and then notifying the adapter shows new pages below the old
     * ones.
     */
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

    private String mParam1;
    private String mParam2;
    String sort;
    View view;
    public Context mContext;
    TextView caption;
    private String queryString;
    String caption1;
    private OnFragmentInteractionListener mListener;
    /**
     * Null until the first page arrives; onScroll resets it to null when the list has no adapter,
     * so the next result builds a fresh adapter over the new arraylist.
     */
    private SubcategorylistAdapter aDapter;
    ImageButton save_searchimg;
    private ListView listView;
    private ListView mainListView;
    private ArrayAdapter<String> sortlistAdapter;
    /**
     * Gate for loadMoreData: true only when no page request is pending and the last response was
     * not an error.
     */
    private boolean loadMore = true;
    /**
     * Lets exactly one first-page request start while the list has no adapter; it is true after
     * each onCreateView and after any scroll callback on a list that has an adapter.
     */
    private boolean allowFirstCall = true;


    /**
     * Stores both values in the arguments bundle, where onCreate reads them back; the save-search
     * handler reads a different key, "s", from the same bundle.
     */
    public static SortcatFragment newInstance(String param1, String param2) {
        SortcatFragment fragment = new SortcatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SortcatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate and taken again in onCreateView; the tasks use it for
        // resources, preferences and the progress dialog.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every new view so the first scroll callback on the new, adapter-less list loads
        // page zero.
        allowFirstCall=true;
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sortcat, container, false);

        // The buttons are looked up in the host activity's layout, not in this fragment's view, so
        // the activity's layout must contain them.
        ImageButton sortbtn = (ImageButton) getActivity().findViewById(R.id.sortbtn);
        if(!sortbtn.equals("")){
            sortbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("tok", "");
                    // The current query JSON goes to SortActivity as "filterSort"; because
                    // startActivityForResult is called on the activity, its result (code 2) goes
                    // to the activity's onActivityResult, not this fragment's.
                    String resp = LandingActivity.mjsonResp;
                    Intent intent = new Intent(mContext, SortActivity.class);
                    intent.putExtra("filterSort", resp);
                    getActivity().startActivityForResult(intent, 2);

                }
            });
        }
        ImageButton  filterbtn = (ImageButton) getActivity().findViewById(R.id.filterbtnmini);
        if(!filterbtn.equals("")) {
            filterbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i("tok", "");

                    Intent intent = new Intent(mContext, FilterActivity.class);
                    // Request code 6 tells the activity's result handler that the result comes
                    // from the filter screen.
                    getActivity().startActivityForResult(intent, 6);
                }
            });
        }


        save_searchimg = (ImageButton) getActivity().findViewById(R.id.save_searchimg);
        if(!save_searchimg.equals("")) {
            save_searchimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String resp = LandingActivity.mjsonResp;
                    Log.i("resp", resp);


                    try {
                        // The saved search is built from the JSON text in argument "s"; if that
                        // text is not a JSON object, the outer catch ends the handler and nothing
                        // is sent.
                        String ms = getArguments().getString("s");
                        JSONObject jobject = new JSONObject(ms);
                        JSONObject post_dict = new JSONObject();
                        setRetainInstance(true);
                        try {
                            SharedPreferences pref = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
                            // Falls back to an empty string when no token is stored, so userToken
                            // is always put in the request.
                            String userToken = pref.getString("userToken", "");
                            post_dict.put("userToken", userToken);
                            if (jobject.has("category")) {
                                String category = jobject.getString("category");
                                post_dict.put("category", category);
                            }

                            // Only keys present in "s" are copied, and some are renamed: key
                            // becomes keyword and loc becomes location, so
                            // {"key":"bike","loc":"Rome"} is sent as keyword "bike" and location
                            // "Rome".
                            if (jobject.has("key")) {
                                String key = jobject.getString("key");
                                post_dict.put("keyword", key);
                            }
                            if (jobject.has("loc")) {
                                String loc = jobject.getString("loc");
                                post_dict.put("location", loc);
                            }
                            if (jobject.has("attributes")) {
                                // Attributes are copied as a nested JSON object under "attribute",
                                // not as a string.
                                JSONObject att = jobject.getJSONObject("attributes");
                                post_dict.put("attribute", att);
                            }

                            if (jobject.has("priceMin")) {
                                String priceMin = jobject.getString("priceMin");
                                post_dict.put("priceMin", priceMin);
                            }
                            if (jobject.has("priceMax")) {
                                String priceMax = jobject.getString("priceMax");
                                post_dict.put("priceMax", priceMax);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(post_dict.length()>0) {
                            // The body of the save request is the JSON text of post_dict.
                            new saveSearch().execute(String.valueOf(post_dict));
                        }
                    }catch (JSONException jk){

                    }
                }
            });
        }
        mContext = getActivity();
        caption = (TextView) getActivity().findViewById(R.id.captiontxt1);
        // loadMoreData reads LandingActivity.mjsonResp again on every call, so a query changed by
        // sorting or filtering applies to the next page.
        queryString = LandingActivity.mjsonResp;


        // Keeps this instance across configuration changes, so fields such as arraylist and
        // aDapter outlive the view.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);

       listView = (ListView) view.findViewById(R.id.mainListView1);

        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Number of rows up to and including the last visible one; e.g. first visible 12
                // with 8 visible gives 20, and if the list holds 20 rows the next page is
                // requested with start 20.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (view.getAdapter() == null) {

                    // No adapter means a fresh list: the old rows and adapter are dropped and page
                    // zero is requested.
                    aDapter = null;
                    // True only on the first such callback after the view is built; later
                    // callbacks before the first page arrives find loadMore false and start no
                    // extra requests.
                    loadMore = allowFirstCall;
                    allowFirstCall = false;

                    arraylist = new ArrayList<HashMap<String, String>>();
                    loadMoreData(0);

                } else {
                    Log.e("lastInScreen", "" + lastInScreen);
                    // Once an adapter exists, the next adapter-less list may again start a
                    // first-page request.
                    allowFirstCall = true;
                    // Needs loadMore, which is false while a request is pending and after an error
                    // reply, so paging halts at the end of the results.
                    if ((lastInScreen == totalItemCount && loadMore)) {

                        loadMoreData(lastInScreen);

                    }

                }
            }
        });


        return view;
    }
    /**
     * Forwards the uri to the host activity only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; otherwise attaching throws at once.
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
        // Cleared so onButtonPressed makes no call to an activity that has been detached.
        mListener = null;
    }

    /*
    * Load more items when scroll down
    * **/
    public void loadMoreData(int ct) {
        if(loadMore) {
            // Cleared before the request starts so scrolling cannot start a second request for the
            // same page. If the query cannot be parsed, the flag stays false and scrolling
            // requests no more pages.
            loadMore = false;

            try {
                queryString = LandingActivity.mjsonResp;

                JSONObject post_dict = new JSONObject(queryString);
                // The offset sent as start is the number of rows shown, so ct 0 sends start 0 and
                // ct 20 sends start 20. Both start and limit go to the server as strings, added on
                // top of the current query's own fields.
                post_dict.put("start", String.valueOf(ct));
                post_dict.put("limit", String.valueOf(Utility.LIMITCOUNT));

                Log.e("postData", "Sortcatfrag - " + post_dict.toString());
                new sortList().execute(String.valueOf(post_dict));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches one page of ads on a background thread and turns the reply into rows on the UI
     * thread.
     */
    public class sortList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            String sorturl = "https://www.classifieds.example/api/apiAds.php?action=listAds";
            String JsonResponse = null;
            // The JSON text built by loadMoreData, written as the UTF-8 request body.
            String JsonDATA = strings[0];


            try {
                URL url = new URL(sorturl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                // Connection attempts time out after 60000 ms.
                urlConnection.setConnectTimeout(60 * 1000);

                Writer osw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                osw.write(JsonDATA);
                osw.close();
                // The whole reply is read line by line, each line followed by "\n"; an empty reply
                // returns null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.i("response", JsonResponse);
                Log.i("ContentValues", JsonResponse);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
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

            return JsonResponse;

        }


        @Override
        protected void onPostExecute(String result) {

            if(result==null){
                // A missing reply is replaced by the network error string resource, which then
                // goes through the same parsing as a server reply.
                result = mContext.getString(R.string.network_errormsg);
            }
            try {
                JSONObject jsonObject = new JSONObject(result);

                ListView listview = (ListView) view.findViewById(R.id.mainListView1);
                TextView message = (TextView) view.findViewById(R.id.list_empty);
                // Throws if the reply has no "error" key, and the outer catch then ends handling
                // silently; a JSON null reads as the text "null", hence that check.
                String error = jsonObject.getString("error");
                // An error text replaces the list's empty view and closes the gate, so no further
                // pages are requested.
                if (error!=null && !error.isEmpty() && !error.equals("null")) {
                    message.setText(error);
                    message.setVisibility(View.VISIBLE);
                    listview.setEmptyView(message);
                    loadMore = false;
                }
                else {
                    // Image base and default URLs reach the adapter only when it is created, so
                    // later pages use the first page's values.
                    String imageDefaulturl = jsonObject.getString("defaultImage");
                    String imageUrl = jsonObject.getString("imageBaseUrl");
                    message.setVisibility(View.GONE);
                    jsonarray = jsonObject.getJSONArray("data");
                    try {
                        //Loop through the JSON array
                        for (int i = 0; i < jsonarray.length(); i++) {
                            //Create new hash map.
                            HashMap<String, String> map = new HashMap<String, String>();

                            //Retrieve JSON objects from the JSON array
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            //Retrieve ID(ad_Id) to map

                            map.put("ad_Id", jsonobject.getString("ad_Id"));
                            // Every value is read with getString, which throws on a missing key;
                            // the inner catch then skips the adapter update and leaves loadMore
                            // false, though rows already added from this page stay in arraylist.
                            map.put("category_id", jsonobject.getString("ad_Id"));
                            //Retrieve Title(title) from JSON Array
                            map.put("title", jsonobject.getString("title"));
                            //Retrieve Price(price) from JSON Array
                            map.put("price", jsonobject.getString("price"));

                            map.put("createdDate", jsonobject.getString("createdDate"));
                            //Retrieve Image_url from JSON Array
                            map.put("image_url", jsonobject.getString("image_url"));
                            //Retrieve location from JSON Array
                            map.put("location", jsonobject.getString("location"));

                            //Store the featured flag in the map when present
                            String featured = jsonobject.getString("is_featured");
                            // The featured flag is stored only when non-empty, so the adapter sees
                            // a missing key rather than an empty string.
                            if (!featured.equals(""))
                                map.put("is_featured", featured);
                            //Also get the pricetype information from JSON array and stored in the map
                            String pricetype = jsonobject.getString("price_type");
                            // Same rule as the featured flag: an empty price type leaves the key
                            // out of the map.
                            if (!pricetype.equals(""))
                                map.put("price_type", pricetype);


                            //Set all information's on arrayList using hash map
                            arraylist.add(map);
                        }

                        // The first page creates the adapter over arraylist; later pages only
                        // notify it because they were appended to that same list.
                        if (aDapter == null) {
                            aDapter = new SubcategorylistAdapter(mContext, arraylist, imageDefaulturl, imageUrl);
                            listview.setAdapter(aDapter);


                        }else{
                            aDapter.notifyDataSetChanged();
                        }
                        // The gate reopens only after a page is fully read, which lets the next
                        // scroll to the bottom load more.
                        loadMore = true;
                        // Set again after every page, replacing the previous listener with one
                        // that reads the current adapter.
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                // Rows whose id is "add", in any letter case, open nothing; any
                                // other row opens AddDetails with its id as "adId".
                                if (!aDapter.getItem(position).get("ad_Id").toString().equalsIgnoreCase("add")) {
                                    Intent i = new Intent(getActivity(), AddDetails.class);

                                    // Send the clicked ad's id to AddDetails
                                    i.putExtra("adId", aDapter.getItem(position).get("ad_Id").toString());

                                    startActivity(i);
                                }


                            }
                        });

                    } catch (JSONException e) {
                    }
                }


            } catch (JSONException e) {
            }



        }
    }



    /**
     * Saves the current search on the server while a progress dialog is shown; it sends the
     * request and reads the reply the same way sortList does.
     */
    public class saveSearch extends AsyncTask<String, String, String> {

        private ProgressDialog pdia;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Built on mContext, so it needs the fragment's activity to still be set when the task
            // starts.
            pdia = new ProgressDialog(mContext);

            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String JsonDATA = strings[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            String JsonResponse = null;
            try {
                URL url = new URL("https://www.classifieds.example/api/apiAds.php?action=saveSearch");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                urlConnection.setConnectTimeout(60 * 1000);

                Writer osw = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                osw.write(JsonDATA);
                osw.close();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.i("response", JsonResponse);
                Log.i("ContentValues", JsonResponse);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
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

            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog closes on every outcome, including replies that fail
            // to parse.
            pdia.dismiss();

            if(result==null){
                result = mContext.getString(R.string.network_errormsg);
            }
            try {
                JSONObject jsonObject = new JSONObject(result);

                ListView listview = (ListView) view.findViewById(R.id.filteredlistview);
                TextView message = (TextView) view.findViewById(R.id.list_empty);
                String error = jsonObject.getString("error");
                // An absent or "null" error counts as success, and the server's "data" text is
                // shown; otherwise the error text is shown. A reply without an "error" key shows
                // no toast.
                if (error==null || error.isEmpty() || error.equals("null")) {
                    String data = jsonObject.getString("data");
                    // The toast uses the application context from the Facebook SDK rather than the
                    // fragment's context.
                    Toast.makeText(FacebookSdk.getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(FacebookSdk.getApplicationContext(), error, Toast.LENGTH_SHORT).show();

                }


            } catch (JSONException e) {
            }

            // The raw reply, or the substituted network error text, is logged whatever the parse
            // outcome.
            Log.i("INFO", result);


        }
    }

    /**
     * Implemented by the host activity, which onAttach requires; onButtonPressed passes a uri to
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



}
