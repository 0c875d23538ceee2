/*
 * Shows the ads for one category, which arrives in the intent extras "category" and
 * "categoryname". onCreate wires the filter and sort buttons to their screens and builds a JSON
 * request from language, start, location and category. It then runs subcategoryList, which POSTs
 * that JSON on a background thread and returns the raw response body. Back on the main thread, the
 * task parses the "data" array into maps in arraylist and binds them to the list through
 * SubcategorylistAdapter. The task and the activity share the fields arraylist and jsonarray.
 */
package app.zalvozo.com.zalvozo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class SubcategorylistActivity extends AppCompatActivity {
    public Context mContext;

     /**
      * Stays null when the intent carries no extras; org.json's put then leaves the "category" key
      * out of the request.
      */
     String category;
    String categoryname;
    TextView caption;
    String caption1;
    String language;
    ListView list;
    /**
     * Replaced on each task run in doInBackground and filled in onPostExecute; the adapter holds
     * this same list object.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * The response's "data" array from the most recent load.
     */
    JSONArray jsonarray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategorylist);
        Button filterbtn = (Button) findViewById(R.id.filterbtn);
        Button sortbtn = (Button) findViewById(R.id.sortbtn);
        filterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubcategorylistActivity.this, FilterActivity.class);
                startActivity(i);

            }
        });
        sortbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubcategorylistActivity.this, SortActivity.class);
                startActivity(i);



            }
        });

        caption = (TextView) findViewById(R.id.captiontxt);
        // Only the Arabic constant becomes "Arabic"; every other stored value is sent as
        // "English".
        language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if(language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)){
            language = "Arabic";
        }else {
            language = "English";
        }
            // Fixed request values that are sent as strings, not numbers.
            String location = "1";
            String start = "0";
            JSONObject post_dict = new JSONObject();
            try {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    categoryname = extras.getString("categoryname");
                    category = extras.getString("category");
                    // Without extras the caption keeps the text from its layout.
                    caption.setText(categoryname);
                }
                post_dict.put("language", language);
                post_dict.put("start", start);
                post_dict.put("location", location);
                post_dict.put("category", category);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Length is zero only if the first put threw; otherwise the request goes out even if
            // it is partly filled.
            if (post_dict.length() > 0) {
                new subcategoryList().execute(String.valueOf(post_dict));
            }
        }


        /**
         * Takes the request JSON as its only parameter and shows a progress dialog from start
         * until onPostExecute.
         */
        public class subcategoryList extends AsyncTask<String, String, String> {
            private ProgressDialog pdia;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Built on mContext, the activity itself; onPostExecute dismisses it on every
                // outcome, success or not.
                pdia = new ProgressDialog(mContext);
                pdia.setMessage("Loading...");
                pdia.show();

            }

            @Override
            protected String doInBackground(String... params) {
                String JsonResponse = null;
                String JsonDATA = params[0];
                BufferedReader reader = null;
                // A fresh list is made on each run, and onPostExecute passes this same object to
                // the new adapter.
                arraylist = new ArrayList<HashMap<String, String>>();
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("https://www.marketplace.example/api/apiAds.php?action=listAds");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Required so that a request body can be written to the connection.
                    urlConnection.setDoOutput(true);

                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    // The header value comes from a string resource.
                    urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                    // The 60-second limit covers only connecting; reading uses the connection's
                    // default timeout.
                    urlConnection.setConnectTimeout(60000);
                    // The body is written as UTF-8, and closing the writer finishes it before the
                    // response is read.
                    Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                    writer.write(JsonDATA);
                    writer.close();

                    // For an error HTTP status, HttpURLConnection throws an IOException here; the
                    // catch logs it and the method returns null.
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();
                    if (inputStream == null) {
                        return null;
                    }
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = "";
                    // readLine strips line endings, so a "\n" is added back after each line.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }
                    if (buffer.length() == 0) {
                        return null;
                    }
                    JsonResponse = buffer.toString();

                    Log.i("ContentValues", JsonResponse);

                } catch (IOException e) {
                    e.printStackTrace();

                }  finally {
                    // Runs on every path, including the early returns, so the connection is always
                    // released.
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
                // Null when the request failed, the stream was missing, or the body was empty.
                return JsonResponse;


            }

            @Override
            protected void onPostExecute(String s) {
                pdia.dismiss();

                // The replacement text is not JSON, so the JSONObject constructor throws, the
                // catch below is reached, and no adapter is set.
                if (s == null) {
                    s = "THERE WAS AN ERROR";
                }
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(s);
                    // Locate the array name in JSON
                    jsonarray = jsonobject.getJSONArray("data");
                    // getString throws when "defaultImage" or "imageBaseUrl" is missing, which
                    // skips the whole list. The adapter holds arraylist itself, so the rows added
                    // below still show.
                    SubcategorylistAdapter adapter = new SubcategorylistAdapter(mContext, arraylist,
                            jsonobject.getString("defaultImage"), jsonobject.getString("imageBaseUrl"));


                    for (int i = 0; i < jsonarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The outer object has already given its two URLs to the adapter, so the
                        // variable is reused for each array element. Each ad_Id is stored under
                        // "category_id", the key the adapter compares with "add" to tell banner
                        // rows apart.
                        jsonobject = jsonarray.getJSONObject(i);
                        // Retrieve JSON Objects
                        map.put("category_id", jsonobject.getString("ad_Id"));
                        map.put("title", jsonobject.getString("title"));
                        map.put("location", jsonobject.getString("location"));
                        map.put("price", jsonobject.getString("price"));
                        map.put("image_url", jsonobject.getString("image_url"));
                        // Set the JSON Objects into the array
                        arraylist.add(map);
                    }

                    ListView list = (ListView) findViewById(R.id.subcategorylist);
                    // The adapter is attached only after the loop, so the list draws with every
                    // row already present.
                    list.setAdapter(adapter);
                    // Capture ListView item click
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                    }
                    });
                }catch (JSONException e) {
                }


            }

        }
    }
