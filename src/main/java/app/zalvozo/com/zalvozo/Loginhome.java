package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.zalvozo.com.zalvozo.async.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen: email and password are checked by the server, whose token and user details are
 * then stored and LandingActivity opens. Skip opens LandingActivity without a token.
 */
public class Loginhome extends AppCompatActivity {

    public Context mContext;
    EditText input_email, input_password;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrapInStoredLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_loginhome);
        input_email = (EditText) findViewById(R.id.input_email);
        input_password = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = input_email.getText().toString().trim();
                String password = input_password.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(mContext, getString(R.string.login_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                new Login().execute(ApiTask.body("email", email, "password", password, "language", ApiTask.language()));
            }
        });
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLanding();
            }
        });
    }

    void openLanding() {
        Intent i = new Intent(mContext, LandingActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    public class Login extends ApiTask {

        Login() {
            super(Loginhome.this, API + "apiUser.php?action=login");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                result = getString(R.string.network_errormsg);
            }
            try {
                JSONObject json = new JSONObject(result);
                String error = json.getString("error");
                if (!error.isEmpty()) {
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject user = json.getJSONObject("data");
                CacheUtil.writeStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_TOCKEN, user.getString("userToken"));
                CacheUtil.writeStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_ID, user.getString("user_id"));
                CacheUtil.writeStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_NAME, user.getString("name"));
                CacheUtil.writeStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_IMAGE_PATH, user.getString("profile_image"));
                openLanding();
            } catch (JSONException e) {
                Log.e("login", e.toString());
            }
        }
    }
}
