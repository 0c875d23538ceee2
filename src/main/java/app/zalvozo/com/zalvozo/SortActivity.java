/*
 * Shows a three-option sort screen and sends the chosen sort back to LandingActivity. onCreate
 * localises the back button, fills the list, and unpacks any "filterSort" JSON extra into fields
 * and into post_dict. Tapping an item adds a "sort" key to the shared LandingActivity.mjsonResp
 * JSON, returns it as the result and closes the screen. attachBaseContext picks the locale before
 * any of this runs. The inner AsyncTask posts a JSON body to the listing endpoint and returns the
 * raw response text.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortActivity extends AppCompatActivity{
    private ListView mainListView ;
    private ArrayAdapter<String> sortlistAdapter ;
    public Context mContext;
    /**
     * Raw JSON text of the "filterSort" intent extra, parsed in onCreate.
     */
    String queryString;
    /**
     * Request body assembled from the filterSort values; it only gets keys whose source value was
     * present.
     */
    JSONObject post_dict;
    private static final String TAG_USER = "user";
    /**
     * Reset to a new empty list each time sortList.doInBackground starts.
     */
    ArrayList<HashMap<String,String>> arraylist;
    String catid,location,key,loc,priceMin,priceMax,language;
    JSONArray jsonarray;
    JSONObject att;
    Button btn_sortcancel;
    TextView txtlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // The status bar colour can only be set from API 21 on, so older devices keep the theme
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbarcolor));
        }
        setContentView(R.layout.activity_sort);

        ImageButton sortbackbtn = (ImageButton)findViewById(R.id.sortbackbtn);
        language= CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);

        // The stored language code is replaced by a display name, so later code in this class sees
        // only "Arabic" or "English".
        if(language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)){
            language="Arabic";
            // Mirrors the back arrow horizontally so it points the right way in the right-to-left
            // Arabic layout.
            sortbackbtn.setScaleX(-1);
        }else{
            language="English";

        }


        sortbackbtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Log.i("tok","");
                onBackPressed();
            }
        });

        btn_sortcancel = (Button)findViewById(R.id.sortcancelbtn);
        // Converts 36 through Utility.convertPixelsToSp so the cancel label scales with the device
        // density.
        float sptitle= Utility.convertPixelsToSp(36,mContext);
        btn_sortcancel.setTextSize(sptitle);
        btn_sortcancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Log.i("tok","");
                onBackPressed();
            }
        });
        mainListView = (ListView) findViewById( R.id.mainListView );

        // These are the visible labels; the value actually sent for each position comes from the
        // matching "...1" string in the click handler.
        String[] names={mContext.getString(R.string.sort_recent),mContext.getString(R.string.sort_lprice),mContext.getString(R.string.sort_hprice) };
        ArrayList<String> namesList = new ArrayList<>();
        namesList.addAll(Arrays.asList(names));
        final ArrayAdapter<String> sortlistAdapter=new ArrayAdapter<>(this,R.layout.sortlist,R.id.txtlist,namesList);

        Bundle bundle = getIntent().getExtras();

        post_dict = new JSONObject();
        // "id" and "location" extras are read first, so a "category" inside filterSort can still
        // override catid.
        if (bundle != null) {
            catid = bundle.getString("id");
            location = bundle.getString("location");
        }
        if(getIntent().hasExtra("filterSort")){
            queryString=getIntent().getStringExtra("filterSort");
            // Any parse or put failure is swallowed, so a malformed filterSort leaves only the
            // fields set before the error and post_dict partly filled.
            try{
                JSONObject json =  new JSONObject(queryString);
                if (json.has("category"))
                    catid = json.getString("category");
                if (json.has("key"))
                    key = json.getString("key");
                if (json.has("loc")) {
                    loc = json.getString("loc");
                    // Saves the location id under "locId" in the "zalvozo" preferences; commit
                    // writes synchronously before parsing continues.
                    SharedPreferences prefs = mContext.getSharedPreferences("zalvozo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("locId", loc);
                    editor.commit();
                }
                if (json.has("attributes"))
                    att = json.getJSONObject("attributes");
                if (json.has("priceMin"))
                    priceMin = json.getString("priceMin");
                if (json.has("priceMax"))
                    priceMax = json.getString("priceMax");

                // Each key is copied only when non-null, so absent filters are left out of the
                // body and not sent as nulls.
                if (key!= null){
                    post_dict.put("key", key);
                }
                if (loc!= null){
                    post_dict.put("location", loc);
                }

                if (priceMax!= null){
                    post_dict.put("priceMax", priceMax);
                }
                if (priceMin!= null){
                    post_dict.put("priceMin", priceMin);
                }
                if(att!= null){
                    // The attributes object is stored under the shorter key "att", not
                    // "attributes".
                    post_dict.put("att", att);
                }

            }catch(Exception ex){

            }
        }
        mainListView.setAdapter( sortlistAdapter );
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // ListView Clicked item value
                String itemValue = (String) mainListView.getItemAtPosition(position);

                // Position maps to a sort value: 0 gives sort_recent1, 1 gives sort_lprice1, 2
                // gives sort_hprice1; any other position keeps the empty string.
                String sort="";
                if(position==0){
                    sort = mContext.getString(R.string.sort_recent1);
                }
                if(position==1){
                    sort =mContext.getString(R.string.sort_lprice1);
                }
                if(position==2){
                    sort =mContext.getString(R.string.sort_hprice1);
                }


                try {
                    // The sort key is added only when the shared response is valid JSON; otherwise
                    // the screen still closes but no result is set.
                    if(Utility.isValidJSON(LandingActivity.mjsonResp)) {
                        JSONObject data = new JSONObject(LandingActivity.mjsonResp);
                        data.put("sort", sort);
                        // Writing back to the static field lets LandingActivity see the sort even
                        // if it reads the field and not the returned intent.
                        LandingActivity.mjsonResp = data.toString();
                        Intent intent = new Intent(SortActivity.this, LandingActivity.class);
                        intent.putExtra("response", data.toString());
                        // Result code 2 is what the caller must check to pick up the "response"
                        // extra.
                        setResult(2, intent);
                        Log.e("sort", data.toString());
                    }
                    // Runs only if no JSONException was thrown above; a failure in put or parsing
                    // leaves the screen open.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape clears all padding on the cancel button; portrait restores a 250 px left and 5
        // px bottom inset.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {   btn_sortcancel = (Button)findViewById(R.id.sortcancelbtn);
            btn_sortcancel.setPadding(0, 0,0, 0);
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
                Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
            btn_sortcancel.setPadding(250, 0,0, 5);

        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so wrapping the base context here makes every resource lookup in
        // this screen use "ar" or "en".
        String language= CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if(language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)){
            super.attachBaseContext(MyContextWrapper.wrap(newBase, "ar"));
        }else{
            super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
        }
    }

    /**
     * Background request that sends a JSON string and returns the server's reply text, or null
     * when nothing usable came back.
     */
    public class sortList extends AsyncTask<String, String, String>
    {

        // This is done in a background thread
        @Override
        protected String doInBackground(String... params) {
            String JsonResponse = null;
            // The caller must pass the JSON body as the first argument.
            String JsonDATA = params[0];
            BufferedReader reader = null;
            HttpURLConnection urlConnection = null;
            String sorturl = "https://www.marketplace.example/api/apiAds.php?action=listAds";
            arraylist= new ArrayList<HashMap<String, String>>();

            try
            {
                // Creating and setting up the connection
                URL url = new URL(sorturl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");

                // Headers declare a JSON exchange; the Authentication value comes from a string
                // resource, and the connect timeout is 60 seconds.
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Authentication",mContext.getString(R.string.authentication));
                urlConnection.setConnectTimeout(60000);

                // send the json which we have created.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                // The body is written as UTF-8 and the writer closed before the response stream is
                // opened.
                writer.write(JsonDATA);
                writer.close();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null)
                {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                // Each line gets its newline added back, so a two-line reply "a", "b" becomes
                // "a\nb\n".
                while ((inputLine = reader.readLine()) != null) {
                    buffer.append(inputLine + "\n");
                }
                // An empty reply returns null, the same as a network failure.
                if (buffer.length() == 0)
                {
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.i("response",JsonResponse);
                Log.i("ContentValues", JsonResponse);

            }
            catch (IOException e)
            {
                e.printStackTrace();
            } finally {
                // Runs on every exit path, including the early null returns, so the connection and
                // reader are always released.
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
            // A null result means the request failed or returned nothing.
            if(result==null) {
                mContext.getString(R.string.network_errormsg);
            }
        }
    }
    }
