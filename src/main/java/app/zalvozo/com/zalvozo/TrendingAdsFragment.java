/*
 * Loads a list of popular ads in the user's chosen language and shows it in a horizontal
 * RecyclerView. onCreateView inflates the layout, turns the cached language setting into a
 * one-field JSON body and starts trendadsList. That task's doInBackground sends the body to the
 * ads endpoint and returns the raw reply text. onPostExecute then runs on the UI thread, parses
 * the reply's defaultImage, baseUrl and data fields into a list of string maps, and hands them to
 * AdsHorizontalAdapter. The task relies on mContext from onCreate and view from onCreateView, so
 * both must have run first; the host activity must implement OnFragmentInteractionListener.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.adapter.AdsHorizontalAdapter;

import com.squareup.picasso.Picasso;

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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TrendingAdsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TrendingAdsFragment extends Fragment {

    /**
     * Keys under which newInstance stores its two strings in the argument bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG_USER = "user";

    private String mParam1;
    private String mParam2;

    private LinearLayout linearLayout_gridtable;
    private OnFragmentInteractionListener mListener;
    /**
     * Set to the host activity in onCreate; the task reads strings, services and the error path
     * through it, so it must be set before the task finishes.
     */
    public Context mContext;
    /**
     * Holds the data array of the latest parsed reply.
     */
    JSONArray jsonarray;

    String language;

    TextView display_text;

    Button btn;

    /**
     * Root view kept from onCreateView so onPostExecute can still find the RecyclerView after the
     * request returns.
     */
    View view;

    /**
     * One map per ad with keys adId, image_url, title, price, location and, only when non-empty,
     * is_featured.
     */
    ArrayList<HashMap<String, String>> arraylist;

    public TrendingAdsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TrendingAdsFragment.
     */
    public static TrendingAdsFragment newInstance(String param1, String param2) {
        // Both strings go into the fragment's argument bundle, which the system keeps when it
        // recreates the fragment.
        TrendingAdsFragment fragment = new TrendingAdsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is available here because onAttach has already run.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_trending_ads, container, false);

        // Only the Arabic setting becomes "Arabic"; any other stored value falls back to
        // "English".
        language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if (language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)) {
            language = "Arabic";
        } else {
            language = "English";
        }
        // The body sent is {"language":"Arabic"} or {"language":"English"}.
        JSONObject post_dict = new JSONObject();
        try {
            post_dict.put("language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a successful put the object has one key, so the request starts; if put failed the
        // object stays empty and no request is made, leaving the view without ads.
        if (post_dict.length() > 0) {
            // The task runs after this method returns, so the view returned below appears first
            // and is filled in later.
            new trendadsList().execute(String.valueOf(post_dict));
        }


        return view;
    }

    /**
     * Forwards the Uri to the host while attached; after onDetach the listener is null and the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time rather than later
        // on a button press.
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
     * Its single parameter is the JSON body; its result is the reply text, or null on any failure.
     */
    public class trendadsList extends AsyncTask<String, String, String> {



        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is read; execute is called with exactly one.
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String JsonResponse = null;

            try {
                URL url = new URL("https://www.classifieds.example/api/apiAds.php?action=popularAds");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // The Authentication header value comes from a string resource.
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                // Only the connect phase is bounded, at 60 * 1000 = 60000 ms; no read timeout is
                // set.
                urlConnection.setConnectTimeout(60 * 1000);

                // The body must be written before getInputStream below, which completes the
                // request and waits for the reply.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                // json data
                writer.write(JsonDATA);
                writer.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;
                // Each line is re-terminated with a newline, so a one-line reply comes back with a
                // trailing newline, which the JSON parser ignores.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                // An empty body is treated like a failure and returns null.
                if (buffer.length() == 0) {
                    // buffer is empty
                    return null;
                }

                JsonResponse = buffer.toString();

                //send to post execute
                Log.i("ContentValues", JsonResponse);

                return JsonResponse;

            } catch (IOException e) {
                // IO failures, including an error status that makes getInputStream throw, fall
                // through to the null return at the end.
                e.printStackTrace();
            } finally {
                // The finally block also runs after the successful return above, so the connection
                // and reader are released on every path.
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
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // A null result is replaced by the network error answer. It has no "defaultImage",
                // so the parse below throws and the catch shows its error, with no adapter set.
                result = mContext.getString(R.string.network_errormsg);
            }
            // Any JSON error in this block ends in the catch, which casts mContext to
            // LandingActivity and shows the raw result text; the host must be a LandingActivity
            // for that cast to succeed.
            try {
                final String OWM_DATA = "data";
                // The inflater builds the per-ad item views in the loop.
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final JSONObject apireturn_jsond = new JSONObject(result);
                // getString and getJSONArray throw JSONException when a key is missing, so a reply
                // lacking defaultImage, baseUrl or data goes straight to the catch.
                String Default_image = apireturn_jsond.getString("defaultImage");

                String Base_url = apireturn_jsond.getString("baseUrl");
                jsonarray = apireturn_jsond.getJSONArray(OWM_DATA);
                // A fresh list is built for every answer, on the UI thread, because it is handed
                // to the adapter below.
                arraylist = new ArrayList<HashMap<String, String>>();
                Log.i("count", jsonarray.length() + "");
                // An ad missing any field read below also throws, which abandons the whole list:
                // no adapter is set and the error path runs instead.
                for (int i = 0; i < jsonarray.length(); i++) {


                    View item = mInflater.inflate(R.layout.grid_single_3items, null);
                    TextView titletv;
                    TextView moneytv;
                    TextView locationstv;
                    TextView featuretv;
                    ImageView grid_image;

                    // Suffix for each non-empty price, e.g. price "250" becomes "250" followed by
                    // a space and the currency string.
                    final String money = " " + mContext.getString(R.string.money_eng);

                    titletv = (TextView) item.findViewById(R.id.grid_text);
                    moneytv = (TextView) item.findViewById(R.id.grid_tex2);
                    locationstv = (TextView) item.findViewById(R.id.grid_text3);
                    grid_image = (ImageView) item.findViewById(R.id.grid_image);
                    featuretv = (TextView) item.findViewById(R.id.featurelabel);


                    HashMap<String, String> map = new HashMap<String, String>();


                    final JSONObject jsondata = jsonarray.getJSONObject(i);

                    map.put("adId", jsondata.getString("ad_Id"));
                    map.put("image_url", jsondata.getString("image_url"));
                    map.put("title", jsondata.getString("title"));
                    map.put("price", jsondata.getString("price"));
                    map.put("location", jsondata.getString("location"));

                    String featuredid = jsondata.getString("is_featured");
                    // is_featured is put in the map only when non-empty, so the key can be absent
                    // from a map.
                    if (!featuredid.equals("")) {
                        map.put("is_featured", featuredid);
                    }



                    arraylist.add(map);
                    String imgloadimg_url;
                    // The literal text "null" and the empty string both mean no image and use the
                    // default image URL whole; otherwise the path is appended to baseUrl, e.g.
                    // baseUrl "B/" and "x.jpg" give "B/x.jpg".
                    if (jsondata.getString("image_url").equals("null") || jsondata.getString("image_url").equals("")) {
                        imgloadimg_url = Default_image;

                    } else {

                        imgloadimg_url = Base_url + jsondata.getString("image_url");

                    }

                    Picasso.with(mContext).load(imgloadimg_url).into(grid_image);


                    titletv.setText(jsondata.getString("title"));

                    // INVISIBLE keeps the price row's space in the layout, unlike GONE.
                    if (jsondata.getString("price").equals("")) {
                        moneytv.setVisibility(View.INVISIBLE);
                    } else {
                        moneytv.setText(jsondata.getString("price") + money);
                    }

                    if (jsondata.getString("location") != null && !jsondata.getString("location").equals("")) {

                        String trimloc = jsondata.getString("location");
                        // Only the text before the first comma is shown, e.g. "Downtown, North"
                        // shows "Downtown".
                        String trimlocnew[] = trimloc.split(",");
                        locationstv.setText(trimlocnew[0]);
                    }


                    // The feature label is made visible only for the exact value "Yes"; any other
                    // value leaves the label as the layout defines it.
                    if (!jsondata.getString("is_featured").equals("")) {

                        if (jsondata.getString("is_featured").equals("Yes")) {

                            featuretv.setText(mContext.getString(R.string.featurelabel));
                            featuretv.setVisibility(View.VISIBLE);

                        }
                    }

                    // The ad id is stored as the tag so the click code can read it back from the
                    // clicked view.
                    item.setTag(jsondata.getString("ad_Id"));
                    item.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String adid = (String) v.getTag();

                            Log.e("adid", adid);
                            // Opens the ad detail screen with the id under the extra key adId.
                            Intent intent = new Intent(getActivity(), AddDetails.class);
                            intent.putExtra("adId", adid);
                            startActivity(intent);
                        }
                    });
                }

                // Reached only once every ad has parsed; the horizontal LinearLayoutManager lays
                // the cards out in one scrolling row.
                RecyclerView rvPopularAds = (RecyclerView) view.findViewById(R.id.rvPopularAds);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvPopularAds.setLayoutManager(layoutManager);
                // The adapter gets the same defaultImage and baseUrl that the loop used to build
                // image URLs.
                rvPopularAds.setAdapter(new AdsHorizontalAdapter(mContext, arraylist, Default_image, Base_url));

            } catch (final JSONException e) {
                ((LandingActivity) mContext).toastAnswer(result);
            }

        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it was given.
         */
        void onFragmentInteraction(Uri uri);
    }

}
