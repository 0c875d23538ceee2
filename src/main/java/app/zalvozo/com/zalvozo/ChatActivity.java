package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.async.ApiTask;
import app.zalvozo.com.zalvozo.dummy.ChatItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One conversation about an ad, from the extras the chat list puts in: its messages, the user's
 * own on the right.
 */
public class ChatActivity extends AppCompatActivity {

    public Context mContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrapInStoredLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.chattitle)).setText(intent.getStringExtra("adTitle") + " - " + intent.getStringExtra("sellerUserName"));
        final RecyclerView list = (RecyclerView) findViewById(R.id.chatrecyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new ChatRecyclerViewItemDecoration());
        new ApiTask(this, ApiTask.API + "apiUser.php?action=chatMessages") {
            @Override
            protected void onPostExecute(String result) {
                ArrayList<ChatItem> messages = new ArrayList<ChatItem>();
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject m = data.getJSONObject(i);
                        messages.add(new ChatItem(m.getString("message"), m.getString("imageUrl"), m.getString("createdOn"),
                                m.getString("fromUserId"), m.getString("toUserId"), m.getString("readStatus")));
                    }
                } catch (Exception e) {
                    Log.e("chatMessages", e.toString());
                }
                list.setAdapter(new ChatRecyclerViewAdapter(mContext, messages));
            }
        }.execute(ApiTask.body("userToken", CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_TOCKEN),
                "adId", intent.getStringExtra("adId"), "fromUserId", intent.getStringExtra("fromUserId"),
                "toUserId", intent.getStringExtra("toUserId")));
    }
}
