/*
 * Picks the app's first screen after a one-second full-screen pause and starts two background jobs
 * in the meantime. onCreate reads the saved "location" preference and asks
 * SingleShotLocationProvider for one fix. It also sends the cached "regGCM" token through
 * GCMRegistrationAsync when one exists. A Handler then runs on the main thread after
 * SPLASH_TIME_OUT ms, reads the stored user token and checks connectivity. A token with a network
 * opens LandingActivity, a token without one only shows a toast, and no token opens
 * Languageselector. The location callback posts latitude, longitude and language as JSON through
 * GetLocationAsync.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.zalvozo.com.zalvozo.async.GCMRegistrationAsync;
import app.zalvozo.com.zalvozo.async.GetLocationAsync;
import app.zalvozo.com.zalvozo.utils.SingleShotLocationProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen. It shows a full-screen layout, then after SPLASH_TIME_OUT ms picks the next screen
 * by whether a "userToken" is stored in the "zalvozo" preferences.
 */
public class SplashScreen extends AppCompatActivity {
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 1000;
    /**
     * Filled in onCreate from the "location" preference; holds an empty string when nothing is
     * stored.
     */
    String savedLocation;

    /**
     * Assigned first in onCreate, because getLocation and the delayed Runnable both read
     * preferences and strings through it.
     */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;

        SharedPreferences preferences1 = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
         savedLocation = preferences1.getString("location","");

        // Runs before super.onCreate; it needs only mContext, which is already set above.
        getLocation();
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen_new);
        checkFirebaseRegistration();
        Log.i("yup","logged");
        // The Handler is bound to the main thread's looper, so run() executes there after the
        // delay and can start activities and show a toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /** Check first time */
                SharedPreferences preferences = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
                String userToken = preferences.getString("userToken","");
                boolean netconnection = isNetworkAvailable();
                // The empty-string default means no token was stored, so only a saved token can
                // reach the landing screen.
                if (!userToken.equals("") && netconnection == true) {
                    Intent i = new Intent(SplashScreen.this, LandingActivity.class);
                    // finish() below also removes the splash screen, so Back does not return to
                    // it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else if(!userToken.equals("") && netconnection == false) {
                    // No new check is scheduled here, so the activity stays on the splash layout
                    // after the toast.
                    Toast.makeText(SplashScreen.this, mContext.getString(R.string.network_errormsg), Toast.LENGTH_LONG).show();
                }
                else {
                    // A missing token always leads to the language picker, whether or not a
                    // network is available.
                    Intent i = new Intent(SplashScreen.this, Languageselector.class);
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Asks for a single location update; the work happens later in the callback, and only a fix
     * whose longitude is not -1 is posted.
     */
    public void getLocation(){
        SingleShotLocationProvider.requestSingleUpdate(mContext,
                new SingleShotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                        Log.e("location", location.latitude + " "+ location.longitude);
                        if(location!=null && location.longitude!=-1){
                            // Only the Arabic constant maps to "Arabic"; any other stored value,
                            // including null, is sent as "English".
                            String language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
                            if(language!=null && language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC))
                                language = "Arabic";
                            else language = "English";

                            JSONObject post_dict = new JSONObject();
                            try {
                                post_dict.put("latitude", location.latitude);
                                post_dict.put("longitude", location.longitude);
                                post_dict.put("language", language);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The object is empty only if the first put failed; a partly filled
                            // object is still sent.
                            if (post_dict.length() > 0) {
                                new GetLocationAsync(mContext).execute(String.valueOf(post_dict));
                            }
                        }
                    }
                });
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    private boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetInfo !=null && activeNetInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Skips the call when the cached token is null or equals the cache's empty-string marker.
     */
    public void checkFirebaseRegistration() {
        String refreshedToken = CacheUtil.getStringSharedPreferencess("regGCM");
        if(refreshedToken!=null && !refreshedToken.equalsIgnoreCase(CacheUtil.SHARED_PREFERENCE_EMPTY_STRING)) {
            new GCMRegistrationAsync().execute(refreshedToken);
        }
    }
}
