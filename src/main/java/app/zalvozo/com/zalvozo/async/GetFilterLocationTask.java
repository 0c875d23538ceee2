/*
 * Posts the stored language and an empty "location" value to the location endpoint and passes the
 * wrapped answer to the starting screen's populateLocation. Parameters given to execute are
 * ignored, and contexts of other types get nothing.
 */
package app.zalvozo.com.zalvozo.async;

import android.content.Context;

import app.zalvozo.com.zalvozo.FilterActivity;
import app.zalvozo.com.zalvozo.PostAddWebViewActivity;
import app.zalvozo.com.zalvozo.models.TResponse;

/**
 * Fetches the places in the stored language and hands the answer to the screen's
 * populateLocation.
 */
public class GetFilterLocationTask extends ApiTask {

    public GetFilterLocationTask(Context context) {
        super(context, API + "apiAds.php?action=locationAutoFill");
    }

    @Override
    protected String doInBackground(String... params) {
        return super.doInBackground(body("language", language(), "location", ""));
    }

    @Override
    protected void onPostExecute(String result) {
        TResponse<String> response = toResponse(result);
        if (mContext instanceof FilterActivity) {
            ((FilterActivity) mContext).populateLocation(response);
        } else if (mContext instanceof PostAddWebViewActivity) {
            ((PostAddWebViewActivity) mContext).populateLocation(response);
        }
    }
}
