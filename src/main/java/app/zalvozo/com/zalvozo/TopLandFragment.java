/*
 * Shows the landing screen's category grid by fetching the category list in the background and
 * binding it to a TopImageAdapter. onCreateView picks Arabic or English from the cached language
 * setting, wraps it in a JSON object and starts categoryList with it as the request body. When the
 * answer arrives, onPostExecute turns its data array into maps, sets the adapter on moregridview
 * and chooses 5 or 3 columns. onConfigurationChanged applies the same column rule on rotation. The
 * host must be a LandingActivity that also implements OnFragmentInteractionListener.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import app.zalvozo.com.zalvozo.utils.Utility;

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
 * Activities that contain this fragment must implement the
 * {@link TopLandFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TopLandFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TopLandFragment extends Fragment {

    /**
     * Set to the host activity in onCreate; the task and the callbacks cast it to LandingActivity.
     */
    public Context mContext;
    String language;
    JSONArray jsonarray;
    private static final String TAG_USER = "user";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Object mListener;
    /**
     * Kept from onCreateView so onPostExecute and onConfigurationChanged can find the grid later.
     */
    View view;
    ArrayList<HashMap<String, String>> arraylist ;
    Button btn;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TopLandFragment.
     */
    public static TopLandFragment newInstance(String param1, String param2) {
        // Stores the two strings as arguments under the ARG_PARAM1 and ARG_PARAM2 keys.
        TopLandFragment fragment = new TopLandFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TopLandFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_top_land, container, false);
        // Any cached value other than the Arabic constant results in English.
        language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if (language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC))
            language = "Arabic";
        else
            language = "English";
        JSONObject post_dict = new JSONObject();
        // The instance is kept across configuration changes, and rotation is handled in
        // onConfigurationChanged.
        setRetainInstance(true);
        try {
            post_dict.put("language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a successful put the object holds one key, so the task starts. If put fails, the
        // object stays empty and no request is made.
        if (post_dict.length() > 0) {
            new TopLandFragment.categoryList().execute(String.valueOf(post_dict));
        }
        return view;
    }

    /**
     * Forwards the uri to the listener only while attached; once onDetach clears it, the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            ((TopLandFragment.OnFragmentInteractionListener) mListener).onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement TopLandFragment.OnFragmentInteractionListener
        // fails at once with a RuntimeException.
        if (context instanceof TopLandFragment.OnFragmentInteractionListener) {
            mListener = (TopLandFragment.OnFragmentInteractionListener) context;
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gets 5 columns and any other orientation gets 3, the same counts used when the
        // adapter is first set.
        GridView gridview = (GridView) view.findViewById(R.id.moregridview);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridview.setNumColumns(5);
        }
        else {
            gridview.setNumColumns(3);
        }
        LandingActivity ac = (LandingActivity) mContext;
        // The activity refreshes its UI after the grid layout changes.
        ac.updateUI();
        Log.e("onConfigurationChanged","onConfigurationChanged");
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Fetches the category JSON off the UI thread, then builds the grid on the UI thread;
     * params[0] is the JSON request body.
     */
    public class categoryList extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String jsonData = params[0];
            StringBuffer buffer;
            try {
                URL url = new URL("https://www.shop-listings.example/api/apiAds.php?action=category");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                // The connect timeout is 60000 ms, which is 60 seconds; no read timeout is set.
                urlConnection.setConnectTimeout(60000);

                // The JSON body is written as UTF-8 before the response is read.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(jsonData);
                writer.close();
                InputStream inputStream = urlConnection.getInputStream();
                buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                // Each line gets a trailing newline, so a one-line answer ends in "\n", which the
                // JSON parser treats as whitespace.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The connection is disconnected and the reader closed on every path, including
                // the early returns. A failure while closing is only logged.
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
            // Reached only when the buffer holds at least one line.
            String response = buffer.toString();
            Log.i("response", response);
            Log.i("ContentValues", response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            String jsonStr;
            if (result != null) {
                jsonStr = result;
            }
            else{
                // Parsing continues with this message text. A JSONException ends the method in the
                // catch below, which shows the answer's error, with no adapter set.
                jsonStr = mContext.getString(R.string.network_errormsg);
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // The answer must hold mob_defaultImage, baseUrl and a data array; a missing key
                // raises JSONException and nothing is bound.
                String mob_defaultImage = jsonObj.getString("mob_defaultImage");
                String baseUrl = jsonObj.getString("baseUrl");
                jsonarray = jsonObj.getJSONArray("data");
                // The list is recreated for each answer on the UI thread, so two fetches never
                // fill the same list.
                arraylist = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each element must hold id, mobile_icon and category_name, the map keys
                    // TopImageAdapter reads.
                    JSONObject e = jsonarray.getJSONObject(i);
                    map.put("id", e.getString("id"));
                    map.put("mobile_icon", e.getString("mobile_icon"));
                    map.put("category_name", e.getString("category_name"));
                    arraylist.add(map);
                }

                GridView gridview = (GridView) view.findViewById(R.id.moregridview);
                gridview.setAdapter(new TopImageAdapter(mContext, arraylist, mob_defaultImage, baseUrl));
                // Here Utility.LANDSCAPE picks 5 or 3 columns, while onConfigurationChanged uses
                // the new configuration's orientation.
                if (Utility.LANDSCAPE)
                    gridview.setNumColumns(5);
                else
                    gridview.setNumColumns(3);
                LandingActivity ac = (LandingActivity) mContext;
                ac.updateUI();

            } catch (JSONException ee) {
                ((LandingActivity) mContext).toastAnswer(jsonStr);
            }
        }
    }
}
