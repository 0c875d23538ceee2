/*
 * Posts a language and a category id to the attributes endpoint and passes the wrapped answer to
 * the starting screen's populateAttributes. execute must get both values in that order, or
 * params[1] is out of range. Screens of any other type get nothing.
 */
package app.zalvozo.com.zalvozo.async;

import android.content.Context;

import app.zalvozo.com.zalvozo.FilterActivity;
import app.zalvozo.com.zalvozo.PostAddWebViewActivity;
import app.zalvozo.com.zalvozo.models.TResponse;

/**
 * execute(language, categoryId): fetches the attributes of that category and hands the answer to
 * the screen's populateAttributes.
 */
public class GetFilterAttributesTask extends ApiTask {

    public GetFilterAttributesTask(Context context) {
        super(context, API + "apiAds.php?action=attributes");
    }

    @Override
    protected String doInBackground(String... params) {
        return super.doInBackground(body("language", params[0], "category", params[1]));
    }

    @Override
    protected void onPostExecute(String result) {
        TResponse<String> response = toResponse(result);
        if (mContext instanceof FilterActivity) {
            ((FilterActivity) mContext).populateAttributes(response);
        } else if (mContext instanceof PostAddWebViewActivity) {
            ((PostAddWebViewActivity) mContext).populateAttributes(response);
        }
    }
}
