/*
 * Screen for changing the signed-in user's password. It has old, new and confirmation fields, each
 * paired with a button that toggles masking. Submitting packs the three fields and the stored user
 * token into JSON, which the Changepassword task posts on a background thread behind a progress
 * dialog. On the UI thread the response's "error" value then decides whether to toast "data" and
 * open LandingActivity, or to toast the error. attachBaseContext applies the stored language
 * before onCreate runs.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import app.zalvozo.com.zalvozo.utils.Utility;
import app.zalvozo.com.zalvozo.widget.TCustomProgressDailogue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    /**
     * Per the JSON built on submit, input_password holds the new password, input_opassword the old
     * one and input_cfpassword the confirmation.
     */
    EditText input_password,input_opassword,input_cfpassword;
    public Context mContext;
    /**
     * Non-cancelable, so the user cannot dismiss it while a request is pending. onPreExecute shows
     * it and onPostExecute dismisses it.
     */
    private TCustomProgressDailogue pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        pd = new TCustomProgressDailogue(mContext);
        pd.setCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Button btn_show1 = (Button)findViewById(R.id.btnshow1);
        final ImageButton changepwdback = (ImageButton)findViewById(R.id.changepwdback);
        final Button btn_show2 = (Button)findViewById(R.id.btnshow2);
        final Button btn_show3 = (Button)findViewById(R.id.btnshow3);

        Button btn_changepwd = (Button)findViewById(R.id.btn_changepwd);

        input_password = (EditText) findViewById(R.id.input_password);
        input_opassword = (EditText) findViewById(R.id.input_opassword);
        input_cfpassword = (EditText) findViewById(R.id.input_cfpassword);

        Utility.editBeforeLoginStyle(input_password, mContext);
        Utility.editBeforeLoginStyle(input_opassword, mContext);
        Utility.editBeforeLoginStyle(input_cfpassword, mContext);


        // A tag of 1 means the next tap masks the field and a tag of 0 means it reveals it.
        // Starting all three at 1 makes the first tap mask the field and label the button "show".
        btn_show1.setTag(1);
        btn_show2.setTag(1);
        btn_show3.setTag(1);
        //Adding a Click Listener

        btn_show1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int status1 =(Integer) v.getTag(); //Get button current tag
                if (status1 == 1) {
                    //If it's 1 set the tag to 0 and hide the password
                    input_opassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_show1.setText("show");
                    v.setTag(0); //Set the Tag to 0;
                } else {
                    //If it's 0 set the tag to 1 and show the password
                    input_opassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_show1.setText("hide");
                    v.setTag(1); //Set the Tag to 1
                }

            }
        });

        // Same toggle as above, applied to the new password field.
        btn_show2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int status2 =(Integer) v.getTag(); //Get button current tag
                if (status2 == 1) {
                    //If it's 1 set the tag to 0 and hide the password
                    input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_show2.setText("show");
                    v.setTag(0); //Set the Tag to 0;
                } else {
                    //If it's 0 set the tag to 1 and show the password
                    input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_show2.setText("hide");
                    v.setTag(1); //Set the Tag to 1
                }

            }
        });
        // Same toggle, applied to the confirmation field.
        btn_show3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int status3 =(Integer) v.getTag(); //Get button current tag
                if (status3 == 1) {
                    //If it's 1 set the tag to 0 and hide the password
                    input_cfpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_show3.setText("show");
                    v.setTag(0); //Set the Tag to 0;
                } else {
                    //If it's 0 set the tag to 1 and show the password
                    input_cfpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_show3.setText("hide");
                    v.setTag(1); //Set the Tag to 1
                }

            }
        });
        // Leaves the screen without sending anything.
        changepwdback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                ChangePasswordActivity.this.finish();
            }

        });

        btn_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                String password = input_password.getText().toString();

                String opassword = input_opassword.getText().toString();
                String cfpassword = input_cfpassword.getText().toString();

                // This is the same preferences file and key that CacheUtil uses. A missing token
                // is sent as an empty string.
                SharedPreferences sp = mContext.getSharedPreferences("zalvozo", MODE_PRIVATE);
                String userToken = sp.getString("userToken", "");

                JSONObject post_dict = new JSONObject();

                // Field values are sent as typed, with no check here that they are non-empty or
                // that new and confirmation match.
                try {
                    post_dict.put("oldPassword",opassword);
                    post_dict.put("newPassword", password);
                    post_dict.put("confirmPassword", cfpassword);
                    post_dict.put("userToken", userToken);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The check passes whenever at least one key was added before any exception.
                if(post_dict.length()>0) {
                    new Changepassword().execute(String.valueOf(post_dict));



                }


            }

        });



    }

    /**
     * The input is the JSON request body. The result is the raw response text, or null when
     * nothing usable came back.
     */
    public class Changepassword extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];
            SharedPreferences sp = mContext.getSharedPreferences("zalvozo", MODE_PRIVATE);
            String userToken = sp.getString("userToken", "");

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String JsonResponse = null;

            try {
                URL url = new URL("https://api.marketplace.example/api/apiUser.php?action=changePassword");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                // Only the connect timeout is set to 60 s. Reading the response waits for the
                // platform default.
                urlConnection.setConnectTimeout(60000);
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                out.write(JsonDATA);
                // Closing the writer completes the body before getInputStream sends the request
                // and waits for the reply.
                out.close();

                // HttpURLConnection throws IOException here for HTTP error statuses, which the
                // catch below turns into a null result.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // A newline is re-added after each line. It does not affect JSON parsing.
                while ((line = reader.readLine()) != null) {

                    buffer.append(line + "\n");
                }
                // An empty body is reported as null, the same as a network failure.
                if (buffer.length() == 0) {
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.i("ContentValues", JsonResponse);

            }
            catch (IOException e) {
                e.printStackTrace();

            } finally {
                // The finally block runs on every path, including the early null returns, so the
                // connection is always released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (final IOException e) {
                        Log.e("ContentValues", "Error closing stream", e);
                    }
                }
            }
            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissing first means the dialog closes even if the response fails to parse.
            if(pd.isShowing()){
                pd.dismiss();
            }

            // Null is replaced with the network error answer, whose error is shown below.
            if (s == null) {
                s = getString(R.string.network_errormsg);
            }
            try {
                // getString throws if "error" or "data" is missing. That exception is swallowed,
                // so no toast appears, but the response is still logged below.
                JSONObject json = new JSONObject(s);
                String err = json.getString("error");
                String data= json.getString("data");
                // matches("") is true only for an empty string. For example
                // {"error":"","data":"Password changed"} toasts "Password changed" and opens
                // LandingActivity.
                if (err.matches("")) {
                    Toast.makeText(ChangePasswordActivity.this, (data),Toast.LENGTH_LONG).show();

                    // finish is not called, so this screen stays beneath LandingActivity on the
                    // back stack.
                    Intent i = new Intent(ChangePasswordActivity.this,LandingActivity.class);
                    startActivity(i);
                } else if (err.matches("Email Id not available")) {
                    Toast.makeText(ChangePasswordActivity.this, (err), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChangePasswordActivity.this,(err),Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) { }

            // Logs either the server response or its network-error replacement.
            Log.i("INFO", s);


        }

    }
    /**
     * Runs before onCreate. Any stored value other than the Arabic constant, including the unset
     * default, gives "en".
     */
    @Override
    protected void attachBaseContext(Context newBase) {
    String language= CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
    if (language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)){
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "ar"));
    } else {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
    }
}

    }
