/*
 * Reads and writes single string values in the app's private preferences file, and converts
 * between dp, pixels and sp using the display metrics. It also builds the Lato typefaces from the
 * app's assets. The language keys are read by activities' attachBaseContext to pick a locale, and
 * the token key matches the "userToken" entry that ChangePasswordActivity reads directly.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * Static helpers over the private "zalvozo" preferences file, reached through
 * MyApplication.getContext() rather than a passed context.
 */
public class CacheUtil {

    public static String  LANGUAGE_SELECTED = "LANGUAGE_SELECTED";
    public static String SHARED_PREFERENCE = "zalvozo";
    public static String LANGUAGE_SELECTED_ENGLISH = "LANGUAGE_SELECTED_ENGLISH";
    public static String LANGUAGE_SELECTED_ARABIC = "LANGUAGE_SELECTED_ARABIC";
    /**
     * Returned by getStringSharedPreferencess when a key is absent, so callers compare against
     * this constant instead of null.
     */
    public static String SHARED_PREFERENCE_EMPTY_STRING =
            "app.zalvozo.com.zalvozo.SHARED_PREFERENCE_EMPTY_STRING";
    public static String SHARED_PREFERENCE_USER_TOCKEN = "userToken";

    public static String SHARED_PREFERENCE_USER_ID =
            "app.zalvozo.com.zalvozo.SHARED_PREFERENCE_USER_ID";


    public static String SHARED_PREFERENCE_USER_NAME =
            "app.zalvozo.com.zalvozo.SHARED_PREFERENCE_USER_NAME";
    public static String SHARED_PREFERENCE_USER_IMAGE_PATH=
            "app.zalvozo.com.zalvozo.SHARED_PREFERENCE_USER_IMAGE_PATH";


    /**
     * Both statics are reassigned on every call, so they only ever hold the most recent editor or
     * preferences object.
     */
    static SharedPreferences.Editor sharedPreferencesEditor;
    static SharedPreferences sharedPreferences;


    public static void writeStringSharedPreferencess(String index, String value) {
        Context context = MyApplication.getContext();
         sharedPreferencesEditor = context.getSharedPreferences(SHARED_PREFERENCE,
         Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString(index,value);
        // commit writes synchronously, so a following getStringSharedPreferencess call sees the
        // new value.
        sharedPreferencesEditor.commit();
    }

    /**
     * Multiplies by the screen density. For example, 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(int dp) {
        Context context = MyApplication.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }
    public static String getStringSharedPreferencess(String index) {
        Context context = MyApplication.getContext();
       sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE,
       Context.MODE_PRIVATE);
        return sharedPreferences.getString(index,SHARED_PREFERENCE_EMPTY_STRING);
    }

    /**
     * Each call reads the asset again and builds a new Typeface.
     */
    public static final Typeface latoRegular(Context ctx) {
        return Typeface.createFromAsset(
                ctx.getAssets(),
                "font/lato_regular.ttf");
    }

    public static final Typeface latoBold(Context ctx) {
        return Typeface.createFromAsset(
                ctx.getAssets(),
                "font/lato_bold.ttf");
    }

    /**
     * Divides by the font-scaled density. For example, 32 px at a scaledDensity of 2.0 gives 16.0
     * sp.
     */
    public static float convertPixelsToSp(float px,Context context){
        return px/context.getResources().getDisplayMetrics().scaledDensity;
    }

}
