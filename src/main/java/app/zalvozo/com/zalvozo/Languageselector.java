/*
 * Stores the chosen interface language (English or Arabic) through CacheUtil and then opens
 * Loginhome. If the stored language differs from the one clicked, the "location" and "locId"
 * entries in the "zalvozo" preferences file are removed first, so a location picked under one
 * language is dropped after a switch. Each click also passes a context and a language code to
 * MyContextWrapper.wrap before the next screen starts.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class Languageselector extends AppCompatActivity {

    String userTocken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window is set up
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_languageselector);

        userTocken = CacheUtil.getStringSharedPreferencess("userToken");

        final Button btn_eng = (Button) findViewById(R.id.btn_eng);
        final Button btn_arab = (Button) findViewById(R.id.btn_arab);

        btn_eng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("tok", "");

                String clanguage = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);

                // Clicking the language that is already stored keeps the saved location. Only a
                // switch from a different stored value clears it.
                if(!clanguage.equalsIgnoreCase(CacheUtil.LANGUAGE_SELECTED_ENGLISH))
                {
                    // language changed: clear the saved location
                    SharedPreferences sharedpref = getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpref.edit();

                    // These keys live in the same "zalvozo" preferences file that ListAdFragment
                    // reads "locId" from. After a language switch, the ad list is therefore
                    // requested without a location until one is chosen again.
                    editor.remove("location");
                    editor.remove("locId");
                    editor.apply();
                }


                // The new value is written only after the comparison above, so that check still
                // sees the previous choice.
                CacheUtil.writeStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED,CacheUtil.LANGUAGE_SELECTED_ENGLISH);
                MyContextWrapper.wrap(Languageselector.this, "en");

                // This activity is not finished here, so Back from Loginhome returns to the
                // selector.
                Intent i1 = new Intent(Languageselector.this, Loginhome.class);
                startActivity(i1);
            }
        });

        btn_arab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("tok", "");

               String clanguage = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);

                // This mirrors the English handler. The location is kept only when Arabic is
                // already the stored choice.
                if(!clanguage.equalsIgnoreCase(CacheUtil.LANGUAGE_SELECTED_ARABIC))
                    {
                        // language changed: clear the saved location
                        SharedPreferences sharedpref = getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpref.edit();

                        editor.remove("location");
                        editor.remove("locId");
                        editor.apply();
                    }

                CacheUtil.writeStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED,CacheUtil.LANGUAGE_SELECTED_ARABIC);
                MyContextWrapper.wrap(Languageselector.this.getBaseContext(), "ar");

                Intent i1 = new Intent(Languageselector.this, Loginhome.class);
                startActivity(i1);
            }
        });

    }
}
