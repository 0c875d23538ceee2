/*
 * Adapts a list of category maps, each with "category_name", "mobile_icon" and "id" keys, to rows
 * with a title and an optional icon. Tapping a row starts PostAddWebViewActivity with that
 * category's id as the "category" extra, which that activity reads in onCreate.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The categories an ad can be posted in; a row opens the post page for that category.
 */
public class PostAdCategoryListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows are read in place on each call, so changes to this list show after the adapter is
     * notified.
     */
    ArrayList<HashMap<String, String>> dataList;

    public PostAdCategoryListAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> map = dataList.get(position);
        // A new row is inflated for every call, and convertView is never reused.
        View row = LayoutInflater.from(mContext).inflate(R.layout.category_list_item, parent, false);
        ((TextView) row.findViewById(R.id.tvTitle)).setText(map.get("category_name"));
        // "mobile_icon" holds a path on the site host. An empty path means no icon is loaded and
        // the image view stays as laid out.
        if (!map.get("mobile_icon").isEmpty()) {
            Picasso.with(mContext).load("https://www.marketplace.example" + map.get("mobile_icon"))
                    .into((ImageView) row.findViewById(R.id.imImage));
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostAddWebViewActivity.class);
                // The map is final so the click listener can read this row's id later.
                intent.putExtra("category", map.get("id"));
                mContext.startActivity(intent);
            }
        });
        return row;
    }
}
