/*
 * Runs a location search screen. It shows the location already stored in the "zalvozo"
 * preferences, and it wires two controls that ask the host LandingActivity for the device location
 * and then restart that activity. When the "arg0" search text has at least three characters, it
 * posts the language and the text as JSON to a location autofill endpoint on a background task.
 * That task's onPostExecute parses the "data" array into id/location maps in arraylist and binds
 * them through LocationlistAdapter, whose rows write the chosen location back to the same
 * preferences. The host must be a LandingActivity that implements OnFragmentInteractionListener.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.utils.Utility;

import com.google.android.gms.common.api.GoogleApiClient;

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
 */
public class LocationSearchListFragment extends Fragment {
    /**
     * Language sent with the search request, always replaced by "Arabic" or "English" before use.
     */
    String language;
    /**
     * locationtext and currentloc belong to this fragment's layout, while locationdroptext is
     * looked up in the host activity's layout, so writing it changes the activity's own location
     * header.
     */
    TextView locationtext, currentloc, locationdroptext;
    /**
     * Set from getActivity() in onCreate and then used for preferences, string resources and as
     * the adapter's context.
     */
    public Context mContext;
    LandingActivity ac;
    GoogleApiClient mGoogleApiClient;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG_USER = "user";

    private String mParam1;
    private String mParam2;
    View view;

    private OnFragmentInteractionListener mListener;
    /**
     * Created anew in doInBackground and filled in onPostExecute; the adapter receives this same
     * list object.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Holds the last "data" array parsed from a server response.
     */
    JSONArray jsonarray;

    public LocationSearchListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LocationSearchListFragment.
     */
    public static LocationSearchListFragment newInstance(String param1, String param2) {
        // Only param1 and param2 are stored here, but onCreateView reads the search text from the
        // "arg0" key, so whoever creates the fragment must put "arg0" into its arguments.
        LocationSearchListFragment fragment = new LocationSearchListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The fragment is already attached when onCreate runs, so getActivity() gives the host
        // here.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_location_search_list, container, false);


        // Casts the host to LandingActivity; any other host type throws ClassCastException at this
        // point.
        ac = (LandingActivity) mContext;

        // Searched in the activity's view tree rather than in this fragment's view, so the
        // activity layout must contain locationtextView1.
        locationdroptext = (TextView) getActivity().findViewById(R.id.locationtextView1);

        locationtext = (TextView) view.findViewById(R.id.locationtext);
        currentloc = (TextView) view.findViewById(R.id.currentloc);

        ImageButton locbtn = (ImageButton) view.findViewById(R.id.locationbutton);


        // Both text sizes come from the same 32-pixel value passed through
        // Utility.convertPixelsToSp, so they follow the display density.
        float locationtextsize = Utility.convertPixelsToSp(32, mContext);

        float currentlocsize = Utility.convertPixelsToSp(32, mContext);


        // Same "zalvozo" preferences file that the adapter writes "location" and "locId" to.
        SharedPreferences share = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
        String location = share.getString("location", "");
        locationtext.setText(location);
        locationtext.setTextSize(locationtextsize);

        currentloc.setTextSize(currentlocsize);

        currentloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                LandingActivity act = (LandingActivity)getActivity();
                // The "location" preference is read right after getLocation() returns, so the
                // labels show whatever value is stored at that moment.
                act.getLocation();

                SharedPreferences share = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);

                String loctxt = share.getString("location", "");

                // A stored value shorter than two characters counts as missing: "" or "A" shows
                // select_loc, while "AB" is shown as it is.
                if(!(loctxt == null || loctxt.equals("") || loctxt.length() < 2)){
                    locationtext.setText(loctxt);
                    locationdroptext.setText(loctxt);

                }
                else{

                    locationtext.setText(mContext.getString(R.string.select_loc));
                    locationdroptext.setText(mContext.getString(R.string.select_loc));
                }

                // Starts LandingActivity again from this fragment's context after the labels have
                // been updated.
                Intent i = new Intent(mContext, LandingActivity.class);
                mContext.startActivity(i);
            }
        });

        // The image button repeats the currentloc handler step for step: request the location,
        // refresh both labels from preferences, restart LandingActivity.
        locbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                LandingActivity act = (LandingActivity)getActivity();
                act.getLocation();

                SharedPreferences share = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);

                String loctxt = share.getString("location", "");

                if(!(loctxt == null || loctxt.equals("") || loctxt.length() < 2)){
                    locationtext.setText(loctxt);
                    locationdroptext.setText(loctxt);

                }
                else{

                    locationtext.setText(mContext.getString(R.string.select_loc));
                    locationdroptext.setText(mContext.getString(R.string.select_loc));
                }

                Intent i = new Intent(mContext, LandingActivity.class);
                mContext.startActivity(i);
            }
        });


        // getArguments() must be non-null and hold "arg0"; otherwise this line or the length call
        // throws NullPointerException.
        String searchText = getArguments().getString("arg0");

        int length = searchText.length();
        System.out.print(length);
        // Example: "Dub" has length 3 and triggers a request, while "Du" has length 2 and only
        // sets up the empty view.
        if(length >= 3){
            language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
            // Any cached value other than the Arabic constant maps to "English".
            if(language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)){language = "Arabic";}else{language = "English";}

            JSONObject post_dict = new JSONObject();
            // Keeps this fragment instance across configuration changes while the started task
            // still refers to its fields.
            setRetainInstance(true);

            try {
                post_dict.put("language", language);

                post_dict.put("location", searchText);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON text becomes params[0] in doInBackground.
            new LocationSearchList().execute(String.valueOf(post_dict));
        }
        else{
            // Search text too short: only show the empty view
            ListView list;
            TextView emptyText;
            // No adapter is set on this path, so the list has no rows and shows list_empty.
            list = (ListView) view.findViewById(R.id.locationsearchlist);
            emptyText = (TextView)view.findViewById(R.id.list_empty);
            list.setEmptyView(emptyText);
        }



        return view;

    }

    public void onButtonPressed(Uri uri) {
        // mListener is null after onDetach, so calls made then do nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface fails at once with a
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

    void getLocation(){

    }

    /**
     * doInBackground runs the HTTP exchange off the UI thread and returns the body or null;
     * onPostExecute runs on the UI thread, parses the body and binds the list, writing the outer
     * fragment's arraylist and jsonarray fields.
     */
    public class LocationSearchList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // Will contain the raw JSON response as a string.
            String JsonResponse = null;

            // Created before the request, so onPostExecute's clear() finds a list even when the
            // request failed.
            arraylist = new ArrayList<HashMap<String, String>>();
            URL url = null;

            String JsonDATA = params[0];

            SharedPreferences share = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
            String userToken = share.getString("userToken", "");

            // Set when no input stream is returned, which skips the reading step.
            boolean exit = false;


            try {

                String addURL = "https://api.shop.example/api/apiAds.php?action=locationAutoFill";


                // Set up the initial connection
                url = new URL(addURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");


                // Header value comes from a string resource; the 60000 ms timeout, 60 seconds,
                // covers connecting only.
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                urlConnection.setConnectTimeout(60000);

                // The body is written as UTF-8 and the writer closed before getInputStream is
                // called, because reading the response ends the request.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                writer.close();


                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.

                    exit = true;
                }

                if (!exit) {
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                        // But it does make debugging a *lot* easier if you print out the completed
                        // buffer for debugging.
                        buffer.append(line + "\n");
                    }

                    // An empty body is handled like a failure and yields null.
                    if (buffer.length() == 0) {
                        // Stream was empty.  No point in parsing.
                        JsonResponse = null;
                    } else {

                        JsonResponse = buffer.toString();
                        Log.i("response", JsonResponse);
                        Log.i("ContentValues", JsonResponse);
                        }
                }

            } catch (IOException e) {
                // Any network or stream failure is only logged, and JsonResponse stays null.
                e.printStackTrace();
            } // catch any exceptions associated with network connection
            finally {
                // Disconnecting and closing the reader happen on success and on failure alike.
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

            // Returns null on failure or an empty body; otherwise each line of the body followed
            // by a newline.
            return JsonResponse;
        }


        @Override
        protected void onPostExecute(String output) {
            // Empties the list before refilling it, so earlier results are never mixed with new
            // ones.
            arraylist.clear();

            if (output == null) {
                // A null result is replaced by the network_errormsg text and parsed as JSON;
                // unless that text is a JSON object with a "data" key, a JSONException follows and
                // the list is left as it was.
                output = mContext.getString(R.string.network_errormsg);
            }

            try {

                JSONObject json = new JSONObject(output);


                // getString also accepts an array and returns its JSON text, so a "data" value of
                // [] gives "[]", which is not empty and takes the first branch with zero rows;
                // only a "data" value of "" reaches the else branch.
                String data = json.getString("data");
                TextView locationtext = (TextView)view.findViewById(R.id.locationtext);

                if (!data.isEmpty()) {

                    jsonarray = json.getJSONArray("data");


                    // Each element must contain "id" and "location"; a missing key throws
                    // JSONException and skips binding the whole result.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        json = jsonarray.getJSONObject(i);


                        // Set all JSON Objects into the array
                        map.put("id", json.getString("id"));
                        map.put("location", json.getString("location"));



                        // Set the JSON Objects into the array
                        arraylist.add(map);
                    }

                    ListView list;
                    TextView emptyText;
                    list = (ListView) view.findViewById(R.id.locationsearchlist);
                    list.setTextFilterEnabled(true);

                    // Pass the results into the adapter
                    LocationlistAdapter adapter = new LocationlistAdapter(mContext, arraylist, locationtext);

                    // Binds the Adapter to the ListView
                    list.setAdapter(adapter);

                    emptyText = (TextView)view.findViewById(R.id.list_empty);
                    // list_empty is shown whenever the adapter has zero rows.
                    list.setEmptyView(emptyText);
                }


                else{


                    ListView list;
                    TextView emptyText;
                    list = (ListView) view.findViewById(R.id.locationsearchlist);
                    list.setTextFilterEnabled(true);
                    // Binds an adapter over the empty list so that the empty view is shown.
                    LocationlistAdapter adapter = new LocationlistAdapter(mContext, arraylist, locationtext);

                    // Binds the Adapter to the ListView
                    list.setAdapter(adapter);
                    emptyText = (TextView)view.findViewById(R.id.list_empty);
                    list.setEmptyView(emptyText);
                }

            }
            catch(JSONException e){
                // JSON errors are only logged; the screen keeps whatever it showed before.
                Log.e("ERROR ***", e.toString());
                e.printStackTrace();
            }
        }

    }

    /**
     * The host activity has to implement this interface, as enforced in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
