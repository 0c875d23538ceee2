/*
 * Hosts the site's post-ad page in the inherited web view and answers the page's picker requests.
 * The page calls the "Android" interface, and each request starts an API task on the UI thread.
 * That task calls back populateCategories, populateLocation or populateAttributes, which opens a
 * dialog. The dialog reports a pick through setCategory, setLocation, setAttributes or
 * clearAttributes, and each pick is passed back to the page through callPage. categoryPath and
 * categoryId are shared by the category dialog's forward and back steps and by the attribute
 * request.
 */
package app.zalvozo.com.zalvozo;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.zalvozo.com.zalvozo.async.ApiTask;
import app.zalvozo.com.zalvozo.async.GetCategoriesTask;
import app.zalvozo.com.zalvozo.async.GetFilterAttributesTask;
import app.zalvozo.com.zalvozo.async.GetFilterLocationTask;
import app.zalvozo.com.zalvozo.models.AttributesVO;
import app.zalvozo.com.zalvozo.models.CategoriesVO;
import app.zalvozo.com.zalvozo.models.ResponsePojo;
import app.zalvozo.com.zalvozo.models.TResponse;
import app.zalvozo.com.zalvozo.utils.LocationVO;
import app.zalvozo.com.zalvozo.widget.CategorySelectionDialog;
import app.zalvozo.com.zalvozo.widget.FilterDialog;
import app.zalvozo.com.zalvozo.widget.PostAdLocationDialog;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The site's post-ad page for the "category" extra (or, with an "adID" extra, its update page).
 * Through the "Android" JavaScript interface the page asks for the category, location and
 * attribute pickers; each choice goes back to the page as a javascript: call.
 */
public class PostAddWebViewActivity extends EditAddWebViewActivity {

    /**
     * The top level of the tree from the latest category answer; backTrackCategories shows it for
     * level 0.
     */
    ArrayList<CategoriesVO> catList;
    /** The category picked at each level of the tree, from the top. */
    ArrayList<CategoriesVO> categoryPath = new ArrayList<CategoriesVO>();
    /**
     * Image base URL from the same answer. It stays "" until an answer has a "baseUrl".
     */
    String categoryBaseURL = "";
    /**
     * Starts as the intent extra and is replaced by each pick, so an attribute request always uses
     * the latest category.
     */
    String categoryId;
    /**
     * Set by populateCategories; backTrackCategories needs it to exist.
     */
    CategorySelectionDialog categoryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getIntent().getStringExtra("category");
        postAdWebview.addJavascriptInterface(new PageRequests(), "Android");
        // With an "adID" the URL is not rebuilt here, and postAdWebViewURL keeps whatever it
        // already holds.
        if (adID == null) {
            String page = ApiTask.language().equals("Arabic") ? "https://www.marketplace.example/ar/post-ads-mob.html"
                    : "https://www.marketplace.example/post-ads-mob.html";
            postAdWebViewURL = page + "?category=" + categoryId + "&userToken=" + userToken;
        }
        // Loaded after the interface is added, so that the page can reach it.
        postAdWebview.loadUrl(postAdWebViewURL);
    }

    /**
     * Methods the page calls. Their bodies post to the UI thread because JavaScript interface
     * calls arrive on a background thread and these tasks are started from the UI thread.
     */
    public class PageRequests {
        @JavascriptInterface
        public void selectCategory() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GetCategoriesTask(PostAddWebViewActivity.this).execute();
                }
            });
        }

        @JavascriptInterface
        public void selectLocation() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GetFilterLocationTask(PostAddWebViewActivity.this).execute();
                }
            });
        }

        @JavascriptInterface
        public void selectAttributes() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GetFilterAttributesTask(PostAddWebViewActivity.this).execute(ApiTask.language(), categoryId);
                }
            });
        }
    }

    /**
     * The data of an answer, or null after telling the user why there is none.
     */
    <T> T readData(TResponse<String> response, TypeReference<ResponsePojo<T>> type) {
        try {
            // An answer with hasError set skips parsing and falls through to the network error
            // toast below.
            if (!response.isHasError()) {
                ResponsePojo<T> answer = new ObjectMapper().readValue(response.getResponseContent(), type);
                if (answer.getData() != null) {
                    return answer.getData();
                }
                // An answer that parses but has no data shows the server's own error text instead.
                Toast.makeText(this, answer.getError(), Toast.LENGTH_SHORT).show();
                return null;
            }
        } catch (Exception e) {
            // A parse failure is logged and then reported as a network error.
            Log.e("postAd", e.toString());
        }
        Toast.makeText(this, "NETWORK ERROR", Toast.LENGTH_SHORT).show();
        return null;
    }

    public void populateCategories(TResponse<String> response) {
        List<CategoriesVO> data = readData(response, new TypeReference<ResponsePojo<List<CategoriesVO>>>() {
        });
        if (data != null) {
            // These casts rely on Jackson building list values as ArrayList.
            catList = (ArrayList<CategoriesVO>) data;
            try {
                // The same text is parsed a second time just to read "baseUrl". If that key is
                // missing, the previous value is kept.
                categoryBaseURL = new JSONObject(response.getResponseContent()).getString("baseUrl");
            } catch (JSONException e) {
                Log.e("postAd", e.toString());
            }
            // A fresh dialog starts at level 0, so any earlier path is dropped.
            categoryPath.clear();
            categoryDialog = new CategorySelectionDialog(this, catList, 0, categoryBaseURL);
            categoryDialog.show();
        }
    }

    public void populateLocation(TResponse<String> response) {
        List<LocationVO> data = readData(response, new TypeReference<ResponsePojo<List<LocationVO>>>() {
        });
        if (data != null) {
            new PostAdLocationDialog(this, (ArrayList<LocationVO>) data).show();
        }
    }

    public void populateAttributes(TResponse<String> response) {
        List<AttributesVO> data = readData(response, new TypeReference<ResponsePojo<List<AttributesVO>>>() {
        });
        if (data != null) {
            new FilterDialog(this, (ArrayList<AttributesVO>) data).show();
        }
    }

    /**
     * A pick at level index of the tree replaces the picks below it.
     */
    public void setCategory(CategoriesVO vo, int index) {
        // Example: with the path [A, B, C], picking D at index 1 trims it to [A] and then gives
        // [A, D].
        trimPath(index);
        categoryPath.add(vo);
        categoryId = vo.getId();
        callPage("setCategory", vo.getId(), vo.getCategory_name());
    }

    /**
     * Back in the category picker: show the list of level index, or close the picker above the
     * top level.
     */
    public void backTrackCategories(int index) {
        // -1 means the user went back from the top level.
        if (index < 0) {
            categoryDialog.dismiss();
            return;
        }
        trimPath(index);
        // Level k lists the sub-categories of the pick at level k - 1. Example: with the path [A,
        // B] and index 1, the path is trimmed to [A] and A's sub-categories are shown.
        categoryDialog.updateAdapter(index == 0 ? catList : (ArrayList<CategoriesVO>) categoryPath.get(index - 1).getSub_category());
    }

    void trimPath(int index) {
        // Keeps the first index picks, which are the levels above index. An index at or beyond the
        // size leaves the path unchanged.
        while (categoryPath.size() > index) {
            categoryPath.remove(categoryPath.size() - 1);
        }
    }

    public void setLocation(LocationVO vo) {
        callPage("setLocation", vo.getId(), vo.getLocation());
    }

    public void setAttributes(JSONObject attributes) {
        // The attributes go to the page as one JSON text inside a string literal, not as an
        // object.
        callPage("setAttributes", attributes.toString());
    }

    public void clearAttributes() {
        callPage("clearAttributes");
    }

    /**
     * Calls a function of the page with string arguments, quoted as JavaScript literals.
     */
    void callPage(String function, String... args) {
        StringBuilder call = new StringBuilder("javascript:" + function + "(");
        for (int i = 0; i < args.length; i++) {
            // quote escapes quotes and backslashes. Example: ("setLocation", "7", "A\"B") gives
            // javascript:setLocation("7","A\"B").
            call.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        }
        postAdWebview.loadUrl(call.append(")").toString());
    }
}
