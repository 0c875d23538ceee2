/*
 * Sends the caller's JSON body unchanged, since doInBackground is not overridden, and stores the
 * returned place in the "zalvozo" preferences. A failed call, an answer with an error, or an
 * unreadable answer leaves the stored place unchanged.
 */
package app.zalvozo.com.zalvozo.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * execute(json with latitude, longitude, language): asks for the place nearest to that fix and
 * stores it as "location" and "locId" in the "zalvozo" preferences.
 */
public class GetLocationAsync extends ApiTask {

    public GetLocationAsync(Context context) {
        super(context, API + "apiAds.php?action=getLocation");
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // Both keys are written only together, so "location" and "locId" always come from the
            // same answer.
            if (json.getString("error").isEmpty()) {
                JSONObject place = json.getJSONObject("data");
                SharedPreferences.Editor editor = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE).edit();
                editor.putString("location", place.getString("location"));
                editor.putString("locId", place.getString("id"));
                // commit writes synchronously on the UI thread, so the values are stored before
                // this method returns.
                editor.commit();
            }
        } catch (JSONException e) {
            Log.e("location", e.toString());
        }
    }
}
