/*
 * Shows a web form for editing an existing ad inside a WebView and links that page to the device.
 * onCreate reads the cached user token, then initializeLayout configures the WebView and loads the
 * update page for the adID passed in the intent, in Arabic or English according to the cached
 * language. When the page asks for a file, the chrome client opens a chooser for a gallery image
 * or a new camera photo, and onActivityResult returns the picked URI through the stored callback.
 * MyWebViewClient checks each URL the page navigates to or requests. A URL carrying a
 * postAdResponse parameter is given to parseData, whose branch is picked by the shared parseValue
 * field.
 */
package app.zalvozo.com.zalvozo;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import app.zalvozo.com.zalvozo.widget.MyCustomProgress;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call order: attachBaseContext sets the locale, then onCreate reads the token, then
 * initializeLayout builds the page.
 */
public class EditAddWebViewActivity extends AppCompatActivity {
    private static final String TAG = "ContentValues";
    WebView postAdWebview;
    /**
     * Filled from the "image_uris" extra when an INTENT_REQUEST_GET_IMAGES result comes back OK.
     */
    ArrayList<Uri> image_uris;
    /**
     * Replaced, not added to, by each image-upload response; it holds objects with only an
     * image_url key.
     */
    JSONArray jsonArrayImages;
    ImageView postAddBackImageView;
    /**
     * Chooses the branch in parseData. It starts at 0, which equals PARSE_IMAGE_UPLOAD_RESPONSE,
     * and handleUri sets it to PARSE_POST_AD_RESPONSE once a postAdResponse is seen.
     */
    int parseValue;
    String postAdWebViewURL, userToken, adID;
    /**
     * Target file handed to the camera; onActivityResult falls back to it when the returned intent
     * carries no data.
     */
    private Uri mCapturedImageURI = null;
    ProgressDialog pdia;
    /**
     * Pending WebView file request; it is answered once in onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE = 2888;
    int PARSE_IMAGE_UPLOAD_RESPONSE = 0, PARSE_POST_AD_RESPONSE = 1;
    private static final int INTENT_REQUEST_GET_IMAGES = 122;

    public EditAddWebViewActivity() {
        jsonArrayImages = new JSONArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToken = CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_TOCKEN);
        initializeLayout();
    }

    public void initializeLayout() {
        setContentView(R.layout.activity_post_add_web_view);
        postAdWebview = (WebView) findViewById(R.id.postAdWebview);
        postAddBackImageView = (ImageView) findViewById(R.id.postAddBackImageView);
        postAddBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final WebSettings webSettings = postAdWebview.getSettings();

        // check Android Version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {

            // Tries to enable databases.

            webSettings.setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // Each setter is found by name and called through reflection. The first one that
                // is missing or fails ends the try, so the settings after it are not applied, and
                // the exception is dropped.
                try {
                    Method m1 = WebSettings.class.getMethod(
                            "setDomStorageEnabled", new Class[]{Boolean.TYPE});
                    m1.invoke(webSettings, Boolean.TRUE);

                    Method m2 = WebSettings.class.getMethod(
                            "setDatabaseEnabled", new Class[]{Boolean.TYPE});
                    m2.invoke(webSettings, Boolean.TRUE);

                    Method m3 = WebSettings.class.getMethod(
                            "setDatabasePath", new Class[]{String.class});
                    // Database and cache paths sit under the app's own data directory, named from
                    // getPackageName().
                    m3.invoke(webSettings, "/data/data/" + getPackageName()
                            + "/databases/");

                    Method m4 = WebSettings.class.getMethod(
                            "setAppCacheMaxSize", new Class[]{long.class});
                    // 1024 * 1024 * 8 is 8,388,608 bytes.
                    m4.invoke(webSettings, 1024 * 1024 * 8);

                    Method m5 = WebSettings.class.getMethod(
                            "setAppCachePath", new Class[]{String.class});
                    m5.invoke(webSettings, "/data/data/" + getPackageName()
                            + "/cache/");

                    Method m6 = WebSettings.class.getMethod(
                            "setAppCacheEnabled", new Class[]{boolean.class});
                    m6.invoke(webSettings, Boolean.TRUE);

                } catch (NoSuchMethodException unused) {
                } catch (InvocationTargetException unused) {
                } catch (IllegalAccessException unused) {
                }
            }
        }
        // Both clients are set before loadUrl below, so the first page load already passes through
        // them.
        postAdWebview.setWebViewClient(new MyWebViewClient());

        postAdWebview.getSettings().setAllowContentAccess(true);
        postAdWebview.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The openFileChooser overloads carry no @Override; they match, by signature, the hidden
        // callbacks that older WebView versions call. onShowFileChooser hands on to them.
        postAdWebview.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                try {
                    // Camera photos go into a Marketplace folder under the public Pictures
                    // directory, named from the current time in milliseconds, such as
                    // IMG_123456.jpg.
                    File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Marketplace");

                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }

                    File file = new File(imageStorageDir + File.separator + "IMG_"
                            + String.valueOf(System.currentTimeMillis())
                            + ".jpg");


                    // The URI is kept in the field before launching, because a camera result may
                    // return no data and onActivityResult then uses this URI.
                    mCapturedImageURI = Uri.fromFile(file);
                    final Intent captureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");

                    // The gallery picker is the chooser's target, and the camera intent is added
                    // as an extra entry through EXTRA_INITIAL_INTENTS, so both appear in one list.
                    Intent chooserIntent = Intent.createChooser(i,
                            "Image Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            new Parcelable[]{captureIntent});

                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Exception:" + e,
                            Toast.LENGTH_LONG).show();
                }
            }

            // Both shorter and longer overloads lead to the two-argument version, so each WebView
            // version gets the same chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Android 5 and later call this instead, and take the chosen image as an array.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Adapts the single-URI callback to the array one: a picked URI becomes a
                // one-element array, and a cancel (null) stays null.
                openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                }, "");
                // Returning true tells the WebView that the app has taken the request and will
                // answer through filePathCallback.
                return true;
            }

            // Returning true marks the console message as handled.
            public boolean onConsoleMessage(ConsoleMessage cm) {
                onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
                return true;
            }

            public void onConsoleMessage(String message, int lineNumber, String sourceID) {

            }
        });

        // The page is loaded only when an adID extra is present. For adID 42 with Arabic selected
        // the URL is ".../ar/update-ads-mob.html?id=42&userToken=" followed by the token.
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("adID") != null) {
            adID = intent.getStringExtra("adID");
            String language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
            if (language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)) {

                postAdWebViewURL = "https://www.marketplace.example/ar/update-ads-mob.html?id=" + adID + "&userToken=" + userToken;
            } else {
                postAdWebViewURL = "https://www.marketplace.example/update-ads-mob.html?id=" + adID + "&userToken=" + userToken;
            }
            Log.e("post add url", "update-ads-mob.html?id=" + adID);
            postAdWebview.loadUrl(postAdWebViewURL);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == INTENT_REQUEST_GET_IMAGES && resultCode == RESULT_OK) {
            image_uris = intent.getParcelableArrayListExtra("image_uris");

        }
        if (requestCode == INTENT_REQUEST_GET_IMAGES && resultCode == RESULT_CANCELED) {
            finish();
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {

            // Without a pending callback there is nothing to hand the result to, so it is dropped.
            if (null == this.mUploadMessage)
                return;

            Uri result = null;

            try {
                if (resultCode != RESULT_OK) {

                    result = null;

                } else {

                    // retrieve from the private variable if the
                    // intent or its data is null
                    result = intent == null || intent.getData() == null ? mCapturedImageURI : intent
                            .getData();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "activity :" + e,
                        Toast.LENGTH_LONG).show();
            }

            // A null result is delivered too, telling the page that no file was picked; clearing
            // the field afterwards keeps this callback from being called a second time.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if (language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)) {
            super.attachBaseContext(MyContextWrapper.wrap(newBase, "ar"));
        } else
            super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
    }


    @Override
    protected void onPause() {
        if (pdia != null && pdia.isShowing())
            pdia.dismiss();
        super.onPause();
    }

    /**
     * Acts on the response's "status": 200 runs the branch chosen by parseValue, 204 shows the
     * "error" text if it is not empty, and any other status, like a null response, shows "Network
     * not found". JSON that fails to parse, or lacks a key read with getInt or getString, ends in
     * a printed JSONException.
     */
    private void parseData(String response) {
        if (response != null) {
            try {
                Log.d("resposnse***", response);
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                ArrayList<String> arrayList = new ArrayList<>();
                if (status == 200) {

                    if (parseValue == PARSE_IMAGE_UPLOAD_RESPONSE) {
                        // Keeps only image_url from each element, so
                        // [{"image_url":"a.jpg","id":7}] becomes [{"image_url":"a.jpg"}].
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONArray jArry = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            JSONObject jObjd = new JSONObject();
                            jObjd.put("image_url", json.getString("image_url"));
                            jArry.put(jObjd);
                        }

                        jsonArrayImages = jArry;
                        Log.e(TAG, "image_urlArray" + jsonArrayImages.toString());
                        // The token is read again so the script call gets the value cached now,
                        // not the one read in onCreate.
                        userToken = CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_TOCKEN);

                        // quote turns each value into a JavaScript string literal, so the page
                        // receives JSON text, such as
                        // updateAdImages("[{\"image_url\":\"a.jpg\"}]","tok").
                        postAdWebview.loadUrl("javascript:updateAdImages(" + JSONObject.quote(jsonArrayImages.toString()) + "," + JSONObject.quote(userToken) + ")");
                        Log.e("javascript","javascript:updateAdImages('" + jArry.toString() + "')");


                    } else if (parseValue == PARSE_POST_AD_RESPONSE) {
                        // For example, {"status":200,"data":"Saved"} shows "Saved" and closes the
                        // activity.
                        String data = jsonObject.getString("data");
                        Log.d(TAG, "data" + data);
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if (status == 204) {
                    String error = jsonObject.getString("error");
                    if (error != null && !error.equals("")) {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Network not found", Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Network not found", Toast.LENGTH_SHORT).show();

        }

    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Holds the dialog most recently shown by the String shouldOverrideUrlLoading; each call
         * there replaces it with a new one.
         */
        MyCustomProgress mProgress;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mProgress = new MyCustomProgress(EditAddWebViewActivity.this);
            mProgress.show();
            Uri uri = Uri.parse(url);
            // handleUri is true only for a postAdResponse, which loads no page, so its dialog is
            // closed at once; other links load, and onPageFinished closes the dialog.
            boolean handled = handleUri(uri);
            if (handled)
                mProgress.dismiss();
            return handled;
        }


        /**
         * On Android 7 and later the WebView calls this overload. It does not call super, so the
         * String version and its progress dialog are not reached here, and handleUri's result
         * alone decides.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(uri);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.d(TAG, "url = shouldInterceptRequest " + request.getUrl().toString());
            // Called for every resource request, not only navigations. super hands the URL on to
            // the String overload below, which passes it to handleUri, and its response lets the
            // load proceed.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d(TAG, "url = shouldInterceptRequest " + url);
            Log.d(TAG, "url =" + url);
            final Uri uri = Uri.parse(url);
            // This runs on a WebView worker thread, so handleUri runs on the UI thread. Its
            // result is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleUri(uri);
                }
            });
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Splits the whole URL on "&", decodes each key=value part as UTF-8, and cuts at the first
         * "=". Once a value equals "postAdResponse", that value and every later one go to
         * parseData. For example, "...?type=postAdResponse&r={"status":200,"data":"Saved"}" first
         * passes "postAdResponse", which throws a JSONException that is caught and printed, then
         * passes the JSON. A raw "&" inside the JSON would split it, so it must arrive encoded as
         * %26. Returns whether the URL carried a postAdResponse.
         */
        private boolean handleUri(final Uri uri) {
            Log.e("URL", "Uri = " + uri.toString());

            String[] responses = uri.toString().split("&");
            Log.e("URL", "responses = " + responses.length);
            boolean isPostAdResponse = false;
            // A URL with no "&" is not scanned, so "...?type=postAdResponse" on its own returns
            // false and nothing is parsed.
            if (responses.length > 1) {
                for (String response : responses) {
                    int idx = response.indexOf("=");
                    // skip parameters without a value
                    if (idx < 0) {
                        continue;
                    }
                    try {
                        String index = URLDecoder.decode(response.substring(0, idx), "UTF-8");
                        String value = URLDecoder.decode(response.substring(idx + 1), "UTF-8");
                        Log.i(TAG, "index =" + index);
                        Log.i(TAG, "parseValue =" + parseValue);
                        // trim lets the marker match with spaces around it, such as "
                        // postAdResponse ".
                        if (value.trim().equals("postAdResponse")) {
                            isPostAdResponse = true;

                        }
                        if (isPostAdResponse) {
                            // parseValue is set before the call so parseData takes its post-ad
                            // branch, and it keeps that value after handleUri returns.
                            parseValue = PARSE_POST_AD_RESPONSE;
                            parseData(value);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            return isPostAdResponse;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


            if (mProgress != null && mProgress.isShowing())
                mProgress.dismiss();
        }
    }
}
