/*
 * Shows a paged list of ads for one category, loaded from a JSON web API. onCreate reads the
 * category id and title from the arguments. onCreateView reads the saved location id, wires the
 * sort and filter buttons that live in the host activity, and installs a scroll listener that
 * drives paging. loadMoreData builds the request body and runs subcategoryList, whose
 * onPostExecute appends rows to the shared arraylist and either creates or refreshes the adapter.
 * The loadMore flag is cleared while a request is pending and set again on success, so the scroll
 * listener cannot start overlapping requests.
 */
package app.zalvozo.com.zalvozo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * Activities containing this fragment must implement the
 * {@link ListAdFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ListAdFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListAdFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    FrameLayout frameLayoutprofileFragmentContainer;
    FrameLayout frameLayoutmyProfileFragmentContainer;

    /**
     * id1 is the category id sent as "category" in every request, while category is only the title
     * shown in the caption. location holds the saved "locId", or an empty string when none is
     * saved.
     */
    String category,id1,location;

    String categoryname;

    String caption1=null;

    String language;
    public Context mContext;
    private OnFragmentInteractionListener mListener;
    /**
     * Holds the "data" array of the most recent response only; accumulated rows live in arraylist.
     */
    JSONArray jsonarray;

    private ListView listView;
    private SubcategorylistAdapter aDapter ;
    TextView caption;

    /**
     * True when another page may be requested. loadMoreData clears it before each request, a
     * successful response sets it again, and an error response leaves it false so paging stops.
     */
    private boolean loadMore = true;
    /**
     * Gates the first load while the list has no adapter. The scroll listener fires repeatedly in
     * that state, and this flag lets only one of those callbacks start a request.
     */
    private boolean allowFirstCall = true;

    View view;

    /**
     * Request code for FilterActivity. It is passed to the host activity's startActivityForResult,
     * so the result reaches the activity rather than this fragment.
     */
    public static final int FILT = 6;
    ImageButton sortbtn,filterbtn;
    AppBarLayout appBarLayout;

    ListView list;
    /**
     * Rows accumulated across all pages. The adapter is built on this same list object, so later
     * pages appear through notifyDataSetChanged instead of a new adapter.
     */
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

    public ListAdFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListAdFragment.
     */
    public static ListAdFragment newInstance(String param1, String param2) {
        // Stores only param1 and param2. The "id" and "category" keys that onCreate reads must be
        // added to the arguments by the caller.
        ListAdFragment fragment = new ListAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext=getActivity();

        // These views are looked up in the activity's layout, not the fragment's. The caption must
        // exist whenever arguments are present, because setText runs on it.
        caption = (TextView)getActivity().findViewById(R.id.captiontxt1);
         sortbtn = (ImageButton)getActivity().findViewById(R.id.sortbtnmini);
         filterbtn = (ImageButton)getActivity().findViewById(R.id.filterbtnmini);
        Bundle bundle = this.getArguments();
        if (bundle != null) {

            id1= getArguments().getString("id");
            category = getArguments().getString("category");
            caption.setText(category);

        }



        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_ad, container, false);
        // The retained instance outlives a rotation, so the new activity and its buttons are
        // looked up again here.
        mContext = getActivity();
        sortbtn = (ImageButton) getActivity().findViewById(R.id.sortbtnmini);
        filterbtn = (ImageButton) getActivity().findViewById(R.id.filterbtnmini);


        // read the location saved in the preferences
        SharedPreferences sharedpref = this.mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
        // The empty-string default means no "location" key is sent in later request bodies.
        location = sharedpref.getString("locId","");


        sortbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("tok","");
                Intent i1 = new Intent(ListAdFragment.this.mContext, SortActivity.class);

                Bundle bundle = new Bundle();
                // The sort screen receives the same category id and location filter that this list
                // uses.
                bundle.putString("id", id1);
                bundle.putString("location", location);

                i1.putExtras(bundle);

                // Because the activity starts SortActivity, the result for request code 2 arrives
                // in the activity's onActivityResult.
                getActivity().startActivityForResult(i1,2);


            }
        });


        filterbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("tok","");
                Intent filter = new Intent(ListAdFragment.this.mContext, FilterActivity.class);

                getActivity().startActivityForResult(filter,FILT);

            }
        });

        // Any stored value other than the Arabic constant maps to "English". The API receives the
        // full language name, not the stored constant.
        language =  CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);

        if(language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)){language = "Arabic";}
        else{language = "English";}

        String start = "0";
        String limit = "100";


        JSONObject post_dict = new JSONObject();
        // A retained instance does not run onCreate again after a configuration change, so id1 and
        // category keep their values.
        setRetainInstance(true);

        try {
            post_dict.put("language", language);
            post_dict.put("start", start);
            post_dict.put("limit", limit);
            if(!location.equals("")) {post_dict.put("location", location);}
            post_dict.put("category", id1);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        listView =(ListView)view.findViewById(R.id.list);


        listView.setOnScrollListener(new AbsListView.OnScrollListener()

        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is one past the last visible row. For example, a first visible row of 14
                // with 6 rows visible gives 20.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // With no adapter, no page has been shown yet, or an error response cleared the
                // list. Both the list and the adapter are reset so the next successful page builds
                // a fresh adapter. Copying allowFirstCall into loadMore and then clearing it lets
                // only the first such callback reach loadMoreData.
                if (view.getAdapter() == null) {
                    aDapter = null;
                    loadMore = allowFirstCall;
                    allowFirstCall = false;
                    arraylist = new ArrayList<HashMap<String, String>>();
                    loadMoreData(0);
                }
                else {
                    Log.e("lastInScreen", "" + lastInScreen);
                    // Re-armed here so that if the adapter is later removed, the no-adapter branch
                    // can start a new load again.
                    allowFirstCall = true;
                    // A new page is requested once the last row is on screen. For example, 20 rows
                    // with rows 14 to 19 visible give 20 == 20, so loadMoreData(20) runs, unless a
                    // request is already pending.
                    if ((lastInScreen == totalItemCount) && (loadMore)) {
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
        // Attaching to a host that does not implement the listener fails immediately with a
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
        // Cleared so onButtonPressed does nothing after the fragment leaves its activity.
        mListener = null;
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
     * Posts the JSON body in params[0] to the list endpoint and returns the raw response text. It
     * returns null on an I/O failure or an empty body. onPostExecute runs on the UI thread and
     * merges the result into the list.
     */
    public class subcategoryList extends AsyncTask<String, String, String> {

        private ProgressDialog pdia;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on mContext in the UI thread and dismissed first thing in
            // onPostExecute.
            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Loading...");
            pdia.show();

        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String JsonDATA = params[0];

            String JsonResponse = null;
            try {
                URL url = new URL("https://www.zalvozo.com/api/apiAds.php?action=listAds");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);


                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // The Authentication header value comes from a string resource.
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));

                // If the connection cannot be set up within 60 seconds, the resulting IOException
                // makes the task return null.
                urlConnection.setConnectTimeout(60 * 1000);

                // Closing the writer sends the body before the response is read.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                writer.close();

                // HttpURLConnection throws IOException here for error status codes, so those
                // responses also end as a null result.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.i("ContentValues", JsonResponse);
                return JsonResponse;

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // The finally block also runs after the return above, so the connection and reader
                // are closed once the string is built.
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

            // The dialog is dismissed before parsing, so it closes even when the JSON handling
            // below fails.
            if(pdia != null && pdia.isShowing()){
                pdia.dismiss();
            }
            try {
                // A null result becomes the network error answer, whose error text is shown
                // below like any other error.
                if(result == null)
                    result = mContext.getString(R.string.network_errormsg);
                JSONObject jsonObject = new JSONObject(result);
                ListView getlist = (ListView)view.findViewById(R.id.list);
                Log.e("postData", result);
                TextView emptyList = (TextView)view.findViewById(R.id.list_empty);
                // getString throws if "error" is absent, which ends in the silent catch below. A
                // JSON null comes back as the text "null", which is why that case is tested
                // explicitly.
                String errorMessage = jsonObject.getString("error");
                if(errorMessage != null && !errorMessage.isEmpty() && !errorMessage.equals("null")){
                    // The error text replaces the list only when nothing has been loaded yet. On a
                    // later page, an error just stops further paging and keeps the rows already
                    // shown.
                    if(arraylist == null || arraylist.isEmpty()) {
                        emptyList.setText(errorMessage);
                        emptyList.setVisibility(View.VISIBLE);
                        getlist.setEmptyView(emptyList);
                        // Removing the adapter sends the scroll listener back to its no-adapter
                        // branch. With allowFirstCall true, the next callback requests again from
                        // offset 0.
                        getlist.setAdapter(null);
                        allowFirstCall = true;
                    }
                    loadMore = false;
                }
                else{
                    emptyList.setVisibility(View.GONE);
                    // These image settings are passed to the adapter only when it is first
                    // created, so later pages reuse the first page's values.
                    String add =  jsonObject.getString("defaultImage");
                    String baseurl =  jsonObject.getString("imageBaseUrl");


                    jsonarray = jsonObject.getJSONArray("data");
                    for (int  i= 0; i < jsonarray.length(); i++) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        // jsonObject is reused for each row, because the outer response object is
                        // no longer needed once "data" has been read.
                        jsonObject = jsonarray.getJSONObject(i);


                        // Every one of these keys must be present. A missing key throws, which
                        // abandons the rest of the page, though rows already added stay in
                        // arraylist.
                        map.put("category_id", jsonObject.getString("ad_Id"));
                        map.put("title", jsonObject.getString("title"));
                        map.put("location", jsonObject.getString("location"));
                        map.put("price", jsonObject.getString("price"));
                        map.put("image_url", jsonObject.getString("image_url"));
                        String featured = jsonObject.getString("is_featured");
                        // is_featured and price_type are stored only when non-empty, so the
                        // adapter sees a missing key rather than an empty string.
                        if(!featured.equals("")){map.put("is_featured", featured);}
                        String pricetype = jsonObject.getString("price_type");
                        if(!pricetype.equals("")){map.put("price_type", pricetype);}


                        arraylist.add(map);
                    }
                    // The first page creates the adapter over arraylist. Later pages have already
                    // appended to that same list, so a change notice is enough.
                    if(aDapter == null) {
                        aDapter = new SubcategorylistAdapter(mContext,
                                arraylist,add,baseurl);
                        getlist.setAdapter(aDapter);
                    }
                    else{aDapter.notifyDataSetChanged();}

                    loadMore = true;
                    getlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Rows whose id is "add" do not open details. Every other row opens
                            // AddDetails with its ad id.
                            if (!aDapter.getItemCategoryID(position).equalsIgnoreCase("add")) {
                                Intent i1 = new Intent(getActivity(), AddDetails.class);
                                i1.putExtra("adId", aDapter.getItemCategoryID(position).toString());
                                startActivity(i1);
                            }
                        }
                    });

                }

            } catch (JSONException e) {
                // malformed responses are ignored
            }
        }
    }

    /**
     * Removes whatever fragment currently occupies the given container, if any. commit only
     * schedules the removal, so it happens asynchronously.
     */
    void removeFragment(int fragmentId){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(fragmentId);
        if(fragment != null){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }
    /**
     * mContext is cast to LandingActivity, so this works only while that activity hosts the
     * fragment. It resets the four bottom-bar icons, hides the landing, list, post, profile and
     * sort sections, and shows the filter layouts.
     */
    void viewFilterFrag() {
        LandingActivity ac = (LandingActivity) mContext;
        ImageButton btn1 = (ImageButton) ac.findViewById(R.id.btn_browse);
        btn1.setImageResource(R.drawable.browse);
        ImageButton btn2 = (ImageButton) ac.findViewById(R.id.btn_fav);
        btn2.setImageResource(R.drawable.fav);
        ImageButton btn = (ImageButton) ac.findViewById(R.id.btn_profile);
        btn.setImageResource(R.drawable.profile);
        ImageButton btn3 = (ImageButton) ac.findViewById(R.id.btn_location);
        btn3.setImageResource(R.drawable.location);


        FrameLayout layout = (FrameLayout) ac.findViewById(R.id.ctnr1);
        FrameLayout layout2 = (FrameLayout) ac.findViewById(R.id.ctnr2);
        FrameLayout layout3 = (FrameLayout) ac.findViewById(R.id.ctnr3);
        FrameLayout layout4 = (FrameLayout) ac.findViewById(R.id.ctnr4);

        LinearLayout blanklinear = (LinearLayout) ac.findViewById(R.id.blanklinear);
        LinearLayout ll = (LinearLayout) ac.findViewById(R.id.trends);
        LinearLayout ll1 = (LinearLayout) ac.findViewById(R.id.adnear);
        LinearLayout topland = (LinearLayout) ac.findViewById(R.id.landtop);
        LinearLayout adsnear = (LinearLayout) ac.findViewById(R.id.adsnear);
        LinearLayout trendingads = (LinearLayout) ac.findViewById(R.id.trendingads);
        LinearLayout adslistlayout = (LinearLayout) ac.findViewById(R.id.adslist);
        adslistlayout.setVisibility(View.GONE);

        LinearLayout aboutlayout = (LinearLayout) ac.findViewById(R.id.aboutus);
        LinearLayout savedsearch = (LinearLayout) ac.findViewById(R.id.savedsearchads);
        LinearLayout favads = (LinearLayout) ac.findViewById(R.id.favads);
        LinearLayout locationlayout = (LinearLayout) ac.findViewById(R.id.locationlayout);
        LinearLayout searchlayout = (LinearLayout) ac.findViewById(R.id.searchlayout);

        LinearLayout postadcat = (LinearLayout) ac.findViewById(R.id.postadcat);
        postadcat.setVisibility(View.GONE);

        LinearLayout postadsubcat = (LinearLayout) ac.findViewById(R.id.postadsubcat);

        LinearLayout sortlayout = (LinearLayout) ac.findViewById(R.id.sortlayout);

        RelativeLayout sortrellayout = (RelativeLayout) ac.findViewById(R.id.relativeLayout1);



        LinearLayout changepwdlayout = (LinearLayout) ac.findViewById(R.id.changepwdlayout);
        changepwdlayout.setVisibility(View.GONE);

        sortrellayout.setVisibility(View.GONE);
        sortlayout.setVisibility(View.GONE);

        postadsubcat.setVisibility(View.GONE);
        searchlayout.setVisibility(View.GONE);
        locationlayout.setVisibility(View.GONE);
        topland.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        ll1.setVisibility(View.GONE);
        blanklinear.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        layout4.setVisibility(View.GONE);
        aboutlayout.setVisibility(View.GONE);
        savedsearch.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        favads.setVisibility(View.GONE);
        trendingads.setVisibility(View.GONE);
        adsnear.setVisibility(View.GONE);


        LinearLayout myads = (LinearLayout) ac.findViewById(R.id.myads);
        myads.setVisibility(View.GONE);

        RelativeLayout filterlayout = (RelativeLayout)ac.findViewById(R.id.filterlayout);
        LinearLayout filterapplayout = (LinearLayout)ac.findViewById(R.id.filterapplayout);
        filterlayout.setVisibility(View.VISIBLE);
        filterapplayout.setVisibility(View.VISIBLE);

        frameLayoutprofileFragmentContainer = (FrameLayout) ac.findViewById(R.id.profileFragmentContainer);

        frameLayoutmyProfileFragmentContainer = (FrameLayout) ac.findViewById(R.id.myProfileFragmentContainer);

        if(frameLayoutmyProfileFragmentContainer != null)
            frameLayoutmyProfileFragmentContainer.setVisibility(View.GONE);

        appBarLayout.setVisibility(View.VISIBLE);

        if(frameLayoutmyProfileFragmentContainer != null)
            frameLayoutmyProfileFragmentContainer.setVisibility(View.GONE);




    }

    /**
     * Requests the next page starting at an offset derived from the current row count, but only
     * when loadMore allows it. For counts below 5 nothing is subtracted; otherwise (count - 4) / 6
     * is computed, and a result of 0 subtracts 1 while a larger result subtracts one more than
     * itself. For example, 3 gives start 3, 8 gives 7, 10 gives 8, and 16 gives 13.
     */
    public void loadMoreData(int totalItemsCount) {
        if (loadMore){ // if the current page is not last page
            // Cleared before the request so scroll callbacks cannot start a second one.
            // onPostExecute sets it again when the response succeeds.
            loadMore = false;
        JSONObject post_dict = new JSONObject();
        try {
            int adjustableAdsCount = 0;
            if(totalItemsCount < 5)
                adjustableAdsCount = 0;
            else {
                int pattern = (totalItemsCount - 4) / 6;
                if(pattern > 0)
                    adjustableAdsCount = pattern + 1;
                else
                    adjustableAdsCount = 1;
            }

            post_dict.put("language", language);
            if(!location.equals("")) {post_dict.put("location", location);}
            post_dict.put("category", id1);
            post_dict.put("start", String.valueOf(totalItemsCount - adjustableAdsCount));
            // The page size comes from Utility.LIMITCOUNT, not the 100 used in onCreateView.
            post_dict.put("limit", String.valueOf(Utility.LIMITCOUNT));
            Log.e("postDATA", post_dict.toString());
            // String.valueOf yields the same JSON text as toString.
            new subcategoryList().execute(String.valueOf(post_dict));
        } catch (JSONException e) {
            e.printStackTrace();
        }}
    }

}
