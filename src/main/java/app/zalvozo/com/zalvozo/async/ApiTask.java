/*
 * Runs one POST call to the API off the UI thread and hands the answer's text, or null, to
 * onPostExecute, which subclasses and anonymous subclasses override. The static helpers are shared
 * by callers. body builds the JSON that is sent, language gives the API's language name,
 * pageAnswer checks a paged list answer, and toResponse wraps an answer for the populate methods
 * of the screens.
 */
package app.zalvozo.com.zalvozo.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.CacheUtil;
import app.zalvozo.com.zalvozo.R;
import app.zalvozo.com.zalvozo.models.TResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends params[0] as the JSON body of one API call and hands the answer's text to onPostExecute,
 * or null when nothing could be read.
 */
public class ApiTask extends AsyncTask<String, String, String> {

    public static final String API = "https://www.marketplace.example/api/";

    /**
     * Protected so that subclasses can reach their screen or preferences in onPostExecute.
     */
    protected Context mContext;
    private String mUrl;

    public ApiTask(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            urlConnection = (HttpURLConnection) new URL(mUrl).openConnection();
            // Must be set before getOutputStream so the connection sends a request body.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // The header value comes from a string resource, so every call sends the same value.
            urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
            // Only connecting is bounded, at 60000 ms, which is one minute.
            urlConnection.setConnectTimeout(60000);
            Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
            writer.write(params[0]);
            // Closing the writer finishes the body before the answer is read.
            writer.close();
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline appended back, so a non-empty answer always ends with
                // "\n".
                buffer.append(line + "\n");
            }
            if (buffer.length() == 0) {
                // An empty answer is reported as null, the same as a failed call.
                return null;
            }
            Log.i("response", buffer.toString());
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", "Error closing stream", e);
                }
            }
        }
    }

    /**
     * The stored language as the API names it: "Arabic" for the Arabic choice, else "English".
     */
    public static String language() {
        String language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        return CacheUtil.LANGUAGE_SELECTED_ARABIC.equals(language) ? "Arabic" : "English";
    }

    /**
     * A JSON body from key, value pairs.
     */
    public static String body(Object... keyValues) {
        JSONObject post_dict = new JSONObject();
        try {
            // Reads pairs. An odd trailing key is dropped, so body("a", "1", "b") gives {"a":"1"}.
            // org.json's put removes a key whose value is null, so a null value is left out.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                post_dict.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post_dict.toString();
    }

    /**
     * A page of a list as JSON, the network error answer standing in for null. An answer with an
     * error gives null and shows the error in empty while nothing is listed; otherwise empty is
     * hidden.
     */
    public static JSONObject pageAnswer(Context context, String result, TextView empty, boolean nothingListed)
            throws JSONException {
        // When the call failed, the network error resource text is parsed instead, so that text
        // must be JSON with an "error" key.
        JSONObject json = new JSONObject(result != null ? result : context.getString(R.string.network_errormsg));
        // A missing "error" key throws, and callers catch that as a JSONException.
        String error = json.getString("error");
        if (!error.isEmpty()) {
            if (nothingListed) {
                empty.setText(error);
                empty.setVisibility(View.VISIBLE);
            }
            return null;
        }
        // Any successful page hides the empty-list text.
        empty.setVisibility(View.GONE);
        return json;
    }

    /**
     * Wraps an answer for the populate methods: hasError when nothing was read.
     */
    public static TResponse<String> toResponse(String result) {
        TResponse<String> response = new TResponse<String>();
        // Only a null answer counts as an error here; an error written inside the answer's JSON is
        // left to readData.
        response.setHasError(result == null);
        response.setResponseContent(result);
        return response;
    }
}
