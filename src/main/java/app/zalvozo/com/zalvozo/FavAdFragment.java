/*
 * Shows the signed-in user's favourite ads as a paged list that loads more as the user scrolls.
 * onCreateView reads the user token and language, then a scroll listener calls loadMoreData, which
 * builds a JSON body of language, token, start offset and page size and runs a favadList task. The
 * task sends that body in the background, then on the UI thread parses the reply into maps in
 * arraylist and either creates a FavAdListAdapter over that list or tells the existing one to
 * refresh. The flags loadMore and allowFirstCall, plus arraylist and aDapter, are shared between
 * the listener and the task. The host activity must implement OnFragmentInteractionListener or
 * onAttach throws.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.utils.Utility;
import app.zalvozo.com.zalvozo.widget.TCustomProgressDailogue;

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

public class FavAdFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG_USER = "user";
    /**
     * Set to the host activity in onCreate; the progress dialog, preferences and task code all
     * depend on it being set first.
     */
    public Context mContext;
    View view;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private TCustomProgressDailogue pd;
    String userToken;
    String language;
    JSONArray jsonarray;
    /**
     * The adapter is given this same list object, so rows appended here reach the screen through
     * notifyDataSetChanged alone.
     */
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();
    private ListView listView;
    private FavAdListAdapter aDapter;
    /**
     * True when another page may be requested; cleared when a request starts and set again only by
     * a full page.
     */
    private boolean loadMore = true;
    /**
     * Lets only one onScroll call with no adapter arm a first load; it is re-armed once an adapter
     * is present.
     */
    private boolean allowFirstCall = true;

    public FavAdFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the arguments bundle, so they are kept if the system recreates the
     * fragment, and onCreate reads them back.
     */
    public static FavAdFragment newInstance(String param1, String param2) {
        FavAdFragment fragment = new FavAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        pd = new TCustomProgressDailogue(mContext);
        // Not cancelable, so the user can't dismiss it while a page is loading; onPostExecute
        // closes it.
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
        view = inflater.inflate(R.layout.fragment_fav_ad, container, false);

        // With no stored token an empty string is sent as userToken.
        SharedPreferences preferences = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
        userToken = preferences.getString("userToken","");

        // Any stored value other than the Arabic marker falls back to "English"; the server
        // receives the full language name, not the stored code.
        language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if(language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)){
            language = "Arabic";
        } else {
            language = "English";
        }

        ListView favListView = (ListView) view.findViewById(R.id.favadlist);
        favListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // One past the last visible row; e.g. first 0 with 10 visible and 10 total gives
                // 10, which equals the total, so the next page starts at offset 10.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (view.getAdapter() == null) {
                    // Dropping the old adapter makes onPostExecute build a new one over the fresh
                    // list instead of notifying a detached one.
                    aDapter = null;
                    // No adapter yet: start over from the first item, loading only once per reset
                     loadMore = allowFirstCall;
                     allowFirstCall = false;
                    // The list is replaced on every call while no adapter is set, and
                    // onPostExecute adds to whichever list is current at that moment.
                    arraylist = new ArrayList<HashMap<String, String>>();
                    loadMoreData(0);
                } else {
                    // Re-arms the one-time first load in case the adapter is removed later.
                    allowFirstCall = true;

                    // loadMore also serves as an in-flight guard. loadMoreData clears it, and only
                    // a full page that parses without error sets it back, so reaching the bottom
                    // mid-request, after an error or after the last page sends nothing.
                    if (lastInScreen == totalItemCount && loadMore){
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The argument is the offset of the first item to fetch; it only sends a request while
     * loadMore is true.
     */
    public void loadMoreData(int totalItemsCount){
        if (loadMore){
            loadMore = false;
            try{
                JSONObject post_dict = new JSONObject();
                // Held at zero, so start equals the item count; e.g. 20 gives "start":"20". Start
                // and limit are sent as strings.
                int adjustableAdsCount = 0;
                post_dict.put("language", language);
                post_dict.put("userToken", userToken);
                post_dict.put("start", String.valueOf(totalItemsCount - adjustableAdsCount));
                post_dict.put("limit", String.valueOf(Utility.LIMITCOUNT));

                // String.valueOf on the JSONObject gives its JSON text, which becomes the task's
                // single parameter.
                new favadList().execute(String.valueOf(post_dict));

            } catch (JSONException e){
                // If building the body fails, loadMore is already false, so no further pages are
                // requested.
                e.printStackTrace();
            }
        }
    }

    /**
     * onPreExecute shows the dialog and onPostExecute parses the result, both on the UI thread;
     * doInBackground does the network exchange off it.
     */
    public class favadList extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // The JSON body built by loadMoreData.
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String jsonStr = null;


            try{
                URL url = new URL("https://www.market.example/api/apiAds.php?action=myFavouriteList");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type","application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // The header value comes from a string resource rather than the user token, which
                // travels in the body.
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                // Only connecting is bounded, at 60 000 ms.
                urlConnection.setConnectTimeout(60000);

                Writer writer = new BufferedWriter(new OutputStreamWriter(
                        urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                // Closing the writer flushes the body before the response is read.
                writer.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so one newline is added back after each line.
                    buffer.append(line + "\n");
                }
                // An empty body is returned as null, as is any IOException case, because jsonStr
                // stays null.
                if (buffer.length() == 0) {
                    return null;
                }
                jsonStr = buffer.toString();

                Log.i("response",jsonStr);
                Log.i("ContentValues",jsonStr);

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

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {

            // Closed before parsing, so the dialog goes away whatever the outcome.
            if (pd.isShowing())
                pd.dismiss();

            if (result == null) {
                // On no response the error string resource is passed to the same JSON parsing as a
                // server reply.
                result = mContext.getString(R.string.network_errormsg);
            }
            try {
                JSONObject jsonObject = new JSONObject(result);

                ListView myList=(ListView) view.findViewById(R.id.favadlist);
                TextView textView =(TextView) view.findViewById(R.id.list_empty);

                // getString throws if "error" is absent, which skips straight to the catch; a JSON
                // null comes back as the text "null", hence the check below.
                String err = jsonObject.getString("error");

                if(err!=null && !err.isEmpty() && !err.equals("null")){
                    textView.setText(err);
                    textView.setVisibility(View.VISIBLE);
                    // The error text becomes the list's empty view, and paging stops until the
                    // adapter is reset.
                    myList.setEmptyView(textView);
                    loadMore = false;

                }
                else {

                    textView.setVisibility(View.GONE);
                    String defaultImage = jsonObject.getString("defaultImage");
                    String imageBaseUrl = jsonObject.getString("imageBaseUrl");
                    jsonarray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        HashMap<String, String> hashmap = new HashMap<>();
                        // jsonObject now points at each item in turn; defaultImage and
                        // imageBaseUrl were read from the outer object before this.
                        jsonObject = jsonarray.getJSONObject(i);
                        hashmap.put("ad_Id", jsonObject.getString("ad_Id"));
                        hashmap.put("title", jsonObject.getString("title"));
                        hashmap.put("location", jsonObject.getString("location"));
                        hashmap.put("price", jsonObject.getString("price"));
                        hashmap.put("image_url", jsonObject.getString("image_url"));
                        // Stored under "createDate", the key the adapter parses, though the server
                        // sends "createdDate".
                        hashmap.put("createDate", jsonObject.getString("createdDate"));
                        hashmap.put("user_id", jsonObject.getString("user_id"));
                        hashmap.put("postedBy", jsonObject.getString("postedBy"));
                        hashmap.put("profile_image", jsonObject.getString("profile_image"));

                        String postedBy = jsonObject.getString("postedBy");
                        if (!postedBy.equals("")) {
                            hashmap.put("postedBy", postedBy);
                        }

                        String profile_image = jsonObject.getString("profile_image");
                        if (!profile_image.equals("")) {
                            hashmap.put("profile_image", profile_image);
                        }
                        // is_featured and price_type are added only when non-empty, so for the
                        // adapter a missing key reads as null.
                        String featured = jsonObject.getString("is_featured");
                        if (!featured.equals("")) {
                            hashmap.put("is_featured", featured);
                        }

                        String pricetype =jsonObject.getString("price_type");
                        if (!pricetype.equals("")) {
                            hashmap.put("price_type", pricetype);
                        }

                        arraylist.add(hashmap);
                    }

                    // Paging is re-armed only after a whole page parsed and was full; a short page
                    // is the last.
                    loadMore = jsonarray.length() == Utility.LIMITCOUNT;

                    // The first page creates the adapter with arraylist; later pages were appended
                    // to that same list, so a refresh is enough.
                    if(aDapter == null){
                        aDapter = new FavAdListAdapter(mContext,arraylist,defaultImage,imageBaseUrl);
                        myList.setAdapter(aDapter);
                    } else {
                        aDapter.notifyDataSetChanged(); //update the current list with updated adapter
                    }


                }
            }
            catch (JSONException e){

            }

            Log.i("INFO", result);

        }
    }
}
