package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
 * interface.
 */
public class PostadcategoryFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    // All tags
    private static final String TAG_USER = "user";

    private OnFragmentInteractionListener mListener;

    // To Get Context in Fragment
    public Context mContext;

    // User JSONArray
    JSONArray jsonarray = null;

    ArrayList<HashMap<String, String>> arraylist;

    View view;

    public PostadcategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PostadcategoryFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static PostadcategoryFragment newInstance(String param1, String param2) {
        PostadcategoryFragment fragment = new PostadcategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the background task and the adapter can reach the host activity.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_postadcategory, container, false);
        // A retained instance is not created again after a rotation, so the new host is taken here.
        mContext = getActivity();
        String lang = "English";
        JSONObject post_dict = new JSONObject();

        // The instance survives configuration changes, but onCreateView still runs for each new
        // view, and each run starts a new request.
        setRetainInstance(true);

        try {
            post_dict.put("language", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The check fails only if the put above threw; then no request is sent.
        if (post_dict.length() > 0) {
            // The request body is the JSON text of post_dict, {"language":"English"}.
            new categoryList().execute(String.valueOf(post_dict));
        }
        return view;
    }

    // TODO: Rename method, update argument and hook method into UI event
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the category list off the UI thread, then parses it and fills the list on the UI
     * thread in onPostExecute.
     */
    public class categoryList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // A new list on each run, so rows from an earlier run are not kept; onPostExecute
            // fills it.
            arraylist = new ArrayList<HashMap<String, String>>();

            String JsonDATA = params[0];

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            String JsonResponse = null;

            try {
                URL url = new URL("https://www.classifieds.example/api/apiAds.php?action=category");

                urlConnection = (HttpURLConnection) url.openConnection();

                // Needed for the getOutputStream call below; without it the write throws.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                // This limits only the time to connect, to 60 000 ms; reading keeps the
                // connection's default.
                urlConnection.setConnectTimeout(60000);

                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                // Closing the writer sends the body before the response is read.
                writer.close();

                // HttpURLConnection throws IOException here for an error status, so that case ends
                // in the catch and the task returns null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {

                    // Every line gets a newline added, so the buffer is empty only when the stream
                    // held no lines.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.i("response", JsonResponse);

                Log.i("ContentValues", JsonResponse);

            } catch (IOException ex) {
                // A failure anywhere in the exchange leaves JsonResponse null.
                ex.printStackTrace();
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
            try {
                // Locate the arrays in result

                if (result == null) {
                    // The network error answer has no "data" array, so a failed request shows
                    // its error from the catch below and the list is not set up.
                    result = mContext.getString(R.string.network_errormsg);
                }
                JSONObject json = new JSONObject(result);

                // Throws if "data" is missing or is not an array.
                jsonarray = json.getJSONArray("data");

                for (int i = 0; i < jsonarray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each entry must have id, mobile_icon and category_name. One missing key
                    // aborts the loop, and no rows are shown because the adapter is set only after
                    // it.
                    json = jsonarray.getJSONObject(i);
                    map.put("id", json.getString("id"));
                    map.put("mobile_icon", json.getString("mobile_icon"));
                    map.put("category_name", json.getString("category_name"));
                    arraylist.add(map);
                }

                // view is the one inflated by the most recent onCreateView.
                ListView list = view.findViewById(R.id.postadcategorylist);

                // Getting adapter by passing xml data ArrayList
                list.setAdapter(new PostAdCategoryListAdapter(mContext, arraylist));

                TextView empty = (TextView) view.findViewById(R.id.list_empty);
                // The empty view is shown whenever the list has no rows.
                list.setEmptyView(empty);

            } catch (JSONException e) {
                Log.e("ERROR ***", e.toString());
                e.printStackTrace();
                ((LandingActivity) mContext).toastAnswer(result);
            }
        }
    }

}
