/*
 * Posts the stored language to the category endpoint and passes the wrapped answer to whichever
 * screen started the task. Parameters given to execute are ignored. Any context other than
 * FilterActivity or PostAddWebViewActivity gets nothing.
 */
package app.zalvozo.com.zalvozo.async;

import android.content.Context;

import app.zalvozo.com.zalvozo.FilterActivity;
import app.zalvozo.com.zalvozo.PostAddWebViewActivity;
import app.zalvozo.com.zalvozo.models.TResponse;

/**
 * Fetches the categories in the stored language and hands the answer to the screen's
 * populateCategories.
 */
public class GetCategoriesTask extends ApiTask {

    public GetCategoriesTask(Context context) {
        super(context, API + "apiAds.php?action=category");
    }

    @Override
    protected String doInBackground(String... params) {
        return super.doInBackground(body("language", language()));
    }

    @Override
    protected void onPostExecute(String result) {
        TResponse<String> response = toResponse(result);
        // Runs on the UI thread, so the screen can open its dialog directly.
        if (mContext instanceof FilterActivity) {
            ((FilterActivity) mContext).populateCategories(response);
        } else if (mContext instanceof PostAddWebViewActivity) {
            ((PostAddWebViewActivity) mContext).populateCategories(response);
        }
    }
}
