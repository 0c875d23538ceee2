/*
 * Lets a signed-in user change their password from three password fields, each paired with a
 * show/hide button, and a submit button that sends the old, new and confirmation passwords as JSON
 * to the server. onCreateView inflates the layout, stores the host activity in mContext and wires
 * every button. The submit listener builds the JSON and hands it to the Changepassword AsyncTask.
 * That task posts it off the main thread in doInBackground, then in onPostExecute reads the
 * reply's error and data fields to show a toast and, on success, open LandingActivity. Both the
 * listener and the task read the user token from the private "zalvozo" preferences through
 * mContext, so onCreateView must have run before either is used.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import app.zalvozo.com.zalvozo.utils.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

    EditText input_cfpassword, input_opassword, input_password;
    public Context mContext;
    View view;
    /**
     * Keys under which newInstance stores its two strings in the argument Bundle; onCreate reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach only when the host implements the interface and cleared in onDetach, so it
     * is null whenever no such host is attached.
     */
    private OnFragmentInteractionListener mListener;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChangePasswordFragment.
     */
    public static ChangePasswordFragment newInstance(String param1, String param2) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set through a Bundle are kept when the system recreates the fragment, which
        // constructor parameters would not be.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_change_password, container, false);

        // mContext is the host activity. The click listeners and the AsyncTask below use it for
        // preferences, resources, toasts and starting activities, so they depend on this
        // assignment.
        mContext = getActivity();

        final Button btn_show1 = (Button) view.findViewById(R.id.btnshow1);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.changepwdback);
        final Button btn_show2 = (Button) view.findViewById(R.id.btnshow2);
        final Button btn_show3 = (Button) view.findViewById(R.id.btnshow3);
        final Button btn_changepwd = (Button) view.findViewById(R.id.btn_changepwd);
        input_password = (EditText) view.findViewById(R.id.input_password);
        input_opassword = (EditText) view.findViewById(R.id.input_opassword);
        input_cfpassword = (EditText) view.findViewById(R.id.input_cfpassword);

        // Style User Interface
        Utility.editBeforeLoginStyle(input_password, mContext);
        Utility.editBeforeLoginStyle(input_opassword, mContext);
        Utility.editBeforeLoginStyle(input_cfpassword, mContext);

        // Each toggle's tag holds its state: 1 means the field is hidden and the next click
        // reveals it, 0 means it is shown. Example: the first click on btn_show1 reads 1, reveals
        // the old password, relabels the button "hide" and stores 0; a second click reads 0 and
        // reverses all three steps.
        btn_show1.setTag(1);
        btn_show2.setTag(1);
        btn_show3.setTag(1);
        // btn_show1 controls the old-password field, btn_show2 the new password, and btn_show3 the
        // confirmation, so the button numbers do not follow the order of the field names.
        btn_show1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast unboxes the Integer set by setTag above, so the tag has to be set
                // before the first click.
                final int status1 = (Integer) v.getTag();
                if (status1 == 1) {
                    //show password
                    input_opassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_show1.setText("hide");
                    v.setTag(0);
                } else {
                    //hide password
                    input_opassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_show1.setText("show");
                    v.setTag(1);
                }

            }
        });

        btn_show2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int status2 = (Integer) v.getTag();
                if (status2 == 1) {
                    //show password
                    input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_show2.setText("hide");
                    v.setTag(0);
                } else {
                    //hide password
                    input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_show2.setText("show");
                    v.setTag(1);
                }

            }
        });
        btn_show3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int status3 = (Integer) v.getTag();
                if (status3 == 1) {
                    //show password
                    input_cfpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_show3.setText("hide");
                    v.setTag(0);
                } else {
                    //hide password
                    input_cfpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_show3.setText("show");
                    v.setTag(1);
                }

            }

        });

        btn_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The values are sent exactly as typed, untrimmed, and this listener does not
                // compare the new password with the confirmation.
                String password = input_password.getText().toString();
                String opassword = input_opassword.getText().toString();
                String cfpassword = input_cfpassword.getText().toString();

                // A missing token gives an empty string rather than null, so the put below still
                // adds the userToken key.
                String userToken = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE).getString("userToken", "");

                JSONObject post_dict = new JSONObject();

                try {
                    post_dict.put("oldPassword", opassword);
                    post_dict.put("newPassword", password);
                    post_dict.put("confirmPassword", cfpassword);
                    post_dict.put("userToken", userToken);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The request goes out if at least one key was added; when all four puts succeed
                // the length is 4.
                if (post_dict.length() > 0) {
                    // The JSON text becomes the single parameter that doInBackground reads as
                    // params[0]. AsyncTask.execute has to be called on the main thread, and each
                    // task instance can run only once, which is why every click creates a new one.
                    new Changepassword().execute(String.valueOf(post_dict));
                }

            }
        });

        return view;
    }

    /**
     * Forwards uri to the host only while a listener is attached; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface are still accepted, and mListener then stays
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Optional callback for the hosting activity to receive interactions
     * from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //Changepassword
    public class Changepassword extends AsyncTask<String, String, String> {
        /**
         * Runs on a worker thread. It posts the JSON body to the changePassword action and returns
         * the whole response body as text. The result is null when an IOException occurs, the
         * input stream is null or the body is empty, and the value is passed to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.

            final String CB_BASE_URL = "https://www.marketplace.example/api/apiUser.php?action=changePassword";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String JsonResponse = null;
            // params[0] is the JSON from the submit listener. The token read next is sent again as
            // a Usertoken header, alongside its copy inside the body.
            String JsonDATA = params[0];
            //get Usertoken from sharepreferenec
            String userToken = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE).getString("userToken", "");

            try {
                URL url = new URL(CB_BASE_URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput allows a request body. It and the header and timeout setters must
                // all run before getOutputStream opens the connection.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // The Authentication header value comes from a string resource; the Usertoken
                // header is empty when no token is stored.
                urlConnection.setRequestProperty("Authentication", mContext.getString(R.string.authentication));
                urlConnection.setRequestProperty("Usertoken", userToken);
                // 60000 ms is a 60-second limit for connecting only; no read timeout is set here,
                // so waiting for the reply uses the connection's default.
                urlConnection.setConnectTimeout(60000);

                // The body is encoded as UTF-8, and closing the writer flushes it and ends the
                // request body before the response is read.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                writer.close();

                //This part is needed for getting response from server.
                InputStream inputStream = urlConnection.getInputStream();
                // Read the input stream into a String
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                // InputStreamReader with no charset uses the platform default, which on Android is
                // UTF-8.
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();
                //Response comes here
                Log.i("ContentValues", JsonResponse);
            } catch (IOException e) {
                // After any IOException, including the one HttpURLConnection.getInputStream throws
                // for HTTP error statuses, JsonResponse stays null and no error body is read.
                e.printStackTrace();
            } finally {
                // The finally block releases the connection and reader whether the request
                // succeeded or failed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e("ContentValues", "Error closing stream", e);
                    }
                }
            }
            return JsonResponse;
        }

        /**
         * Runs on the main thread with doInBackground's result. The text must be a JSON object
         * with string fields error and data. An empty error means success: data is toasted and
         * LandingActivity is opened. Any other error text is toasted as it stands.
         */
        @Override
        protected void onPostExecute(String s) {
            //Create a default response while no response to handle it.


            if (s == null) {
                // A null result is replaced by the network error string resource and then goes
                // through the same parsing. If that text is not a JSON object with both keys, the
                // catch below leaves the screen as it was.
                s = mContext.getString(R.string.network_errormsg);
            }
            try {
                JSONObject data = new JSONObject(s);
                // getString throws JSONException when a key is missing, so a reply lacking error
                // or data shows no toast and starts no activity.
                String error = data.getString("error");
                String result = data.getString("data");

                // matches takes a regular expression, and the empty pattern matches only an empty
                // string. Example: a reply with error "" and data "ok" toasts "ok" and goes to
                // LandingActivity.
                if (error.matches("")) {
                    Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                    Intent i = new Intent(mContext, LandingActivity.class);
                    // Started through the activity, which still can after this fragment is gone.
                    mContext.startActivity(i);
                } else if (error.matches("Email Id not available")) {
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
            }
            // Logs the raw reply, or the fallback string, after handling, including when parsing
            // failed.
            Log.i("INFO", s);
        }
    }
}
