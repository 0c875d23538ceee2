/*
 * Feeds a ListView from a list of string maps, where each map is either an ad row or a banner
 * placeholder. A map whose "category_id" is "add" is drawn as a Google Mobile Ads AdView with the
 * content layout hidden. Any other map fills the title, price, location, featured label,
 * price-type icon and an image loaded with Picasso. populateAds inserts "add" maps into the
 * caller's own list and uses lastAdPosition to resume where the previous pass stopped. The
 * ListView redraws after notifyDataSetChanged.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.utils.Utility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class SubcategorylistAdapter extends BaseAdapter {

    /**
     * Shared by all getView calls and rewritten for each row before the image loads.
     */
    public String photourl;
    private String[] itemname;
    public String[] location;
    public String[] title;
    public String[] price;
    public String[] category;
    public String[] image_url;
    private Integer[] imgid;
    public String[] id;
    public String[] category_id;
    /**
     * The caller's list itself, so rows added by the activity or by populateAds show up here
     * directly.
     */
    ArrayList<HashMap<String, String>> dataList;

    /**
     * The image base URL that is prefixed to each row's image_url, and the fallback image URL.
     */
    public String baseUrl1, defaultImage1;

    private Context mContext;

    public SubcategorylistAdapter(Context c,ArrayList<HashMap<String, String>> list,String defaultImage,String baseUrl) {
        defaultImage1 = defaultImage;
        baseUrl1 = baseUrl;
        mContext = c;
        this.dataList = list;
    }
    public HashMap<String, String> getItem(int position) {
        return this.dataList.get(position);
    }

    public long getItemId(int position) {
        // Returns 0 for every row, so item ids do not distinguish rows.
        return 0;
    }
    /**
     * The index where the next populateAds scan starts; 0 means no banner has been placed yet.
     */
    int lastAdPosition = 0;
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view is reused only when it carries a holder tag; otherwise a new row is
        // inflated.
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.subcategory_listitem, null, true);
            holder.title1 = (TextView) view.findViewById(R.id.item1);
            holder.price1= (TextView) view.findViewById(R.id.item2);
            holder.location1= (TextView) view.findViewById(R.id.item3);
            holder.imageView= (ImageView) view.findViewById(R.id.icon);
            holder.featurelabel = (TextView) view.findViewById(R.id.featurelabel);
            holder.pricetypeimg = (ImageView) view.findViewById(R.id.pricetypeimg);
            holder.adView = view.findViewById(R.id.adView);
            holder.listlayout = view.findViewById(R.id.listlayout);
            Utility.setTextTitleStyle(holder.title1,mContext);
            Utility.setTextPriceStyle(holder.price1,mContext);
            Utility.setTextLocationStyle(holder.location1,mContext);

            view.setTag(holder);
        }
        // Compared case-insensitively. A row whose id is "add" becomes a banner row, and every
        // other row is drawn as an ad.
        if (!dataList.get(position).get("category_id").toString().equalsIgnoreCase("add")) {
            // Both visibilities are set every time, because a recycled view may last have shown a
            // banner.
            holder.adView.setVisibility(View.GONE);
            holder.listlayout.setVisibility(View.VISIBLE);
            try {
                holder.title1.setText(dataList.get(position).get("title").toString());
                String money = " "+mContext.getString(R.string.money_eng);
                // An empty price hides the field; any other value gets the money_eng suffix.
                if(!dataList.get(position).get("price").toString().equals("")) {
                    holder.price1.setText(dataList.get(position).get("price").toString() + money);
                    holder.price1.setVisibility(View.VISIBLE);
                }else{
                    holder.price1.setVisibility(View.GONE);
                }
                // String.valueOf turns a missing key into "null", so such rows enter this block
                // and hide the label. Only an explicit empty string skips the block, and then the
                // recycled view keeps its previous label state.
                if(!String.valueOf(dataList.get(position).get("is_featured")).equals("")) {
                    if ("Yes".equals(dataList.get(position).get("is_featured"))) {
                        holder.featurelabel.setText(mContext.getString(R.string.featurelabel));
                        holder.featurelabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.featurelabel.setVisibility(View.INVISIBLE);
                    }
                }
                // Hidden first so that a recycled row never keeps another row's icon; only
                // "Exchange" and "Negotiable" show it again.
                holder.pricetypeimg.setVisibility(View.GONE);
                if ((dataList.get(position).get("price_type")!=null) && (!dataList.get(position).get("price_type").toString().equals(""))) {
                    if (dataList.get(position).get("price_type").toString().equals("Exchange")) {
                        holder.pricetypeimg.setVisibility(View.VISIBLE);
                        holder.pricetypeimg.setImageResource(R.drawable.icon_exchange);
                    }if (dataList.get(position).get("price_type").toString().equals("Negotiable")) {
                        holder.pricetypeimg.setVisibility(View.VISIBLE);
                        holder.pricetypeimg.setImageResource(R.drawable.icon_negotiable);
                    }
                }

                holder.location1.setText(dataList.get(position).get("location").toString());

                // Both the literal text "null" and an empty string fall back to the default image.
                if ((!dataList.get(position).get("image_url").toString().equals("null")) && (!dataList.get(position).get("image_url").toString().equals(""))) {
                    photourl = baseUrl1 + dataList.get(position).get("image_url").toString();
                } else {
                    photourl = defaultImage1;
                }
                // Picasso loads the image asynchronously into the row's ImageView.
                Picasso.with(mContext).load(photourl).into(holder.imageView);
            }catch (Exception e){

            }


        } else {

            holder.listlayout.setVisibility(View.GONE);
            // The layout's adView is cast here, so that view must be an AdView.
            AdView mAdView = (AdView) holder.adView;
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // A new ad request is made every time a banner row is bound, including when the view
            // is rebound during scrolling.
            mAdView.loadAd(adRequest);
        }
        return view;
    }

    /**
     * Returns the ad's ad_Id, or "add" for a banner row.
     */
    public String getItemCategoryID(int position) {
        return dataList.get(position).get("category_id").toString();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public class ViewHolder {

        TextView title1;
        TextView price1;
        TextView location1;
        ImageView imageView;
        TextView featurelabel;
        ImageView pricetypeimg;
        View adView;
        View listlayout;

    }

    /**
     * Example: with 2 rows and no banner yet, one banner is appended at index 2, and
     * lastAdPosition ends at 4 after the final increment. With exactly 8 rows, banners go to index
     * 3 and then index 9, which appends because the list has grown to 9. Both slots hold the same
     * map, and lastAdPosition ends at 10.
     */
    public void populateAds() {
        // Inserts placeholder entries marked "add" into the data list where ads are shown
        final int FINAL_GRID_COUNT = dataList.size();
        // Lists of three rows or fewer get a single banner at the end, but only on the first pass.
        if (FINAL_GRID_COUNT <= 3 && lastAdPosition == 0) {
            HashMap<String, String> temp = new HashMap<>();
            temp.put("category_id", "add");
            dataList.add(temp);
            lastAdPosition = dataList.size();
        } else if (FINAL_GRID_COUNT == 8 && lastAdPosition == 0) {
            // This map is inserted twice, so both banner slots refer to one object.
            HashMap<String, String> temp = new HashMap<>();
            temp.put("category_id", "add");
            dataList.add(3, temp);
            dataList.add(9, temp);
            lastAdPosition = 9;
        } else {
            // The loop bound is the size before any insertion, so rows pushed past it by new
            // banners are left for the next call.
            for (int i = lastAdPosition; i < FINAL_GRID_COUNT; i++) {
                // Banner slots are index 3 and then every sixth index after it: 9, 15, 21 and so
                // on.
                if (i == 3 || (i - 3) % 6 == 0) {
                    // A slot that already holds a banner is left alone, so repeated calls do not
                    // stack banners.
                    if (!dataList.get(i).get("category_id").toString().equalsIgnoreCase("add")) {
                        HashMap<String, String> temp = new HashMap<>();
                        temp.put("category_id", "add");
                        dataList.add(i, temp);
                        lastAdPosition = i;
                    }
                }
            }
        }
        // Moves the next scan past the last inserted banner, or past the current start when
        // nothing was inserted.
        lastAdPosition = lastAdPosition + 1;
    }
}
