package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.async.ApiTask;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad, by the "adId" extra: its image, title, price, place and description, or the server's
 * error for an unknown id.
 */
public class AddDetails extends AppCompatActivity {

    public Context mContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrapInStoredLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_add_details);
        new ApiTask(this, ApiTask.API + "apiAds.php?action=adDetails") {
            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    result = getString(R.string.network_errormsg);
                }
                try {
                    JSONObject json = new JSONObject(result);
                    String error = json.getString("error");
                    if (!error.isEmpty()) {
                        TextView empty = (TextView) findViewById(R.id.list_empty);
                        empty.setText(error);
                        empty.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONObject ad = json.getJSONObject("data");
                    ((TextView) findViewById(R.id.adtitle)).setText(ad.getString("title"));
                    if (!ad.getString("price").isEmpty()) {
                        ((TextView) findViewById(R.id.adprice)).setText(ad.getString("price") + " " + getString(R.string.money_eng));
                    }
                    ((TextView) findViewById(R.id.adlocation)).setText(ad.getString("location"));
                    ((TextView) findViewById(R.id.addescription)).setText(ad.getString("description"));
                    String image = ad.getString("image_url");
                    Picasso.with(mContext)
                            .load(image.isEmpty() ? json.getString("defaultImage") : json.getString("imageBaseUrl") + image)
                            .into((ImageView) findViewById(R.id.adimage));
                } catch (JSONException e) {
                    Log.e("adDetails", e.toString());
                }
            }
        }.execute(ApiTask.body("language", ApiTask.language(), "adId", getIntent().getStringExtra("adId")));
    }
}
