/*
 * Adapter for a list of filter maps keyed category, key, loc, priceMax and priceMin. The
 * constructor copies each key into parallel arrays, one slot per map. getView inflates a fresh
 * sort_catlistitem row each call and returns it.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FiltCatAdapter extends BaseAdapter {

    private Context mContext;

    ArrayList<HashMap<String, String>> dataList;

    public String[] category;
    public String[] key;
    public String[] loc;
    public String[] priceMin;
    public String[] priceMax;
    private String[] itemname;
    private Integer[] imgid;
    public String photourl;

    /**
     * Every map must hold all five keys: a missing one gives null, and toString on it throws
     * NullPointerException. The arrays are sized and filled only here, so they are a snapshot of
     * the list at construction time.
     */
    public FiltCatAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        mContext = context;
        this.dataList = data;

        category = new String[dataList.size()];
        key = new String[dataList.size()];
        loc = new String[dataList.size()];
        priceMax = new String[dataList.size()];
        priceMin = new String[dataList.size()];

        for (int i = 0; i < dataList.size(); i++) {

            HashMap<String, String> mResults1 = dataList.get(i);
            category[i] = mResults1.get("category").toString();
            key[i] = mResults1.get("key").toString();
            loc[i] = mResults1.get("loc").toString();
            priceMax[i] = mResults1.get("priceMax").toString();
            priceMin[i] = mResults1.get("priceMin").toString();
        }
    }

    /**
     * Never reuses the recycled view; a new row is inflated on every call.
     */
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.sort_catlistitem, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.item1);
        TextView txtPrice = (TextView) rowView.findViewById(R.id.item2);
        TextView txtDesc = (TextView) rowView.findViewById(R.id.item3);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);


        return rowView;


    }


    @Override
    public int getCount() {
        // Counts the live list, which can differ from the array lengths if the list changes after
        // construction.
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
