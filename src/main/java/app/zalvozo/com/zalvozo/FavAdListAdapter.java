/*
 * Renders favourite-ad rows from the string maps built by FavAdFragment, caching each row's views
 * in a Holder kept in the view tag. A row whose title is "add" (any case) shows a banner ad
 * instead of listing fields. Other rows show title, price with currency, location with relative
 * age, a featured label, a price-type icon and a Picasso-loaded image, and tapping one opens
 * AddDetails with its ad id. populateAds inserts "add" marker maps into the shared list, using
 * lastAdPosition to resume from where the previous call stopped.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.utils.TimeUtils;
import app.zalvozo.com.zalvozo.utils.Utility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FavAdListAdapter extends BaseAdapter {

    private Context mContext;

    ArrayList<HashMap<String,String>> dataList ;

    private String[] itemname ;
    private Integer[] imgid ;
    public String photourl;
    public String defaultImage1;
    public String baseUrl1;
    /**
     * Index from which populateAds resumes scanning; 0 means no marker has been placed yet.
     */
    int lastAdPosition = 0;

    /**
     * Keeps the caller's list object, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public FavAdListAdapter(Context context, ArrayList<HashMap<String,String>> data,String defaultImage,String imageBaseUrl) {
        defaultImage1 = defaultImage;
        baseUrl1 = imageBaseUrl;
        mContext = context;
        this.dataList = data;
    }


    public class Holder{
        TextView title1;
        TextView price1;
        TextView location1;
        TextView featurelabel;
        ImageView imageView;
        View listlayout;
        View adView;
        ImageView pricetypeimg;

    }
    public View getView(final int position, View view, ViewGroup parent) {


        final HashMap<String,String> hashMap = dataList.get(position);

        Holder holder;
        // A recycled row is reused only if it carries a Holder; otherwise a new row is inflated
        // and its views are looked up once.
        if (view != null && view.getTag() != null) {
            holder = (Holder) view.getTag();
        } else {
            holder = new Holder();

            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.favadlistview,null);

            view.setClickable(true);
            view.setFocusable(true);
            holder.title1 = (TextView) view.findViewById(R.id.item1);
            holder.price1 = (TextView) view.findViewById(R.id.item2);
            holder.location1 = (TextView) view.findViewById(R.id.item3);
            holder.adView = view.findViewById(R.id.adView);
            holder.listlayout = view.findViewById(R.id.listlayout);

            Utility.setTextTitleStyle(holder.title1, mContext);
            Utility.setTextPriceStyle(holder.price1, mContext);
            Utility.setTextLocationStyle(holder.location1, mContext);

            holder.imageView = (ImageView) view.findViewById(R.id.icon);
            holder.featurelabel =(TextView)view.findViewById(R.id.featurelabel);
            holder.pricetypeimg =(ImageView)view.findViewById(R.id.pricetypeimg);

            view.setTag(holder);
        }

        // The marker title chosen here decides which of the two layouts in the row is shown.
        String title = dataList.get(position).get("title").toString();

        if(!title.equalsIgnoreCase("add")){
            // Both branches set the visibility of the listing layout and the ad view, so a
            // recycled row always switches to the right one.
            holder.adView.setVisibility(View.GONE);
            holder.listlayout.setVisibility(View.VISIBLE);

            // The leading space separates amount and currency, e.g. "500" shows as "500 " plus the
            // currency text.
            String money =" "+mContext.getString(R.string.money_eng);
            try {

                String aDate = hashMap.get("createDate").toString();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A createDate not in yyyy-MM-dd HH:mm:ss throws, and the catch below skips the
                // rest of this row's field updates.
                Date date1 = df.parse(aDate);
                long epoch = date1.getTime();

                String reltiveTime = String.valueOf(TimeUtils.getRelativeTime(epoch));

                holder.location1.setText(hashMap.get("location").toString() + ", " + reltiveTime);
                holder.title1.setText(hashMap.get("title").toString());

                if(!hashMap.get("price").toString().equals("")){
                    holder.price1.setText(hashMap.get("price").toString() + money);
                    holder.price1.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.price1.setVisibility(View.GONE);
                }
                // Both are hidden first, so a recycled row shows only this listing's label and
                // price-type icon.
                holder.featurelabel.setVisibility(View.INVISIBLE);
                holder.pricetypeimg.setVisibility(View.GONE);
                // String.valueOf(null) is "null", so a missing is_featured key passes this check
                // and then fails the "Yes" test, leaving the label hidden.
                if(!String.valueOf(hashMap.get("is_featured")).equals(""))
                {
                    String featureText = String.valueOf(hashMap.get("is_featured"));
                    if(featureText.equals("Yes"))
                    {
                        holder.featurelabel.setText(mContext.getString(R.string.featurelabel));
                        holder.featurelabel.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.featurelabel.setVisibility(View.INVISIBLE);
                    }

                }

                // The fragment omits price_type when it is empty, hence the null check; only
                // "Exchange" and "Negotiable" show an icon.
                if(hashMap.get("price_type") != null){
                    if(!hashMap.get("price_type").toString().equals("")){

                        if(hashMap.get("price_type").toString().equals("Exchange")){
                            holder.pricetypeimg.setVisibility(View.VISIBLE);
                            holder.pricetypeimg.setImageResource(R.drawable.icon_exchange);

                        }
                        if(hashMap.get("price_type").equals("Negotiable")){
                            holder.pricetypeimg.setVisibility(View.VISIBLE);
                            holder.pricetypeimg.setImageResource(R.drawable.icon_negotiable);
                        }
                    }
                }

                // An empty or "null" image path falls back to the default image URL; otherwise the
                // base URL is prefixed, e.g. base + "a.jpg".
                if(!hashMap.get("image_url").toString().equals("null") && !hashMap.get("image_url").toString().equals("")) {
                    photourl = baseUrl1 + hashMap.get("image_url").toString();

                }
                else {
                    photourl = defaultImage1;
                }

                // Picasso loads the image asynchronously into the row's ImageView.
                Picasso.with(mContext).load(photourl).into(holder.imageView);

            }
            catch (Exception e){}

            // A new listener is set on each bind, replacing the one a recycled row had, so the ad
            // id matches the bound position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent toAddDetails = new Intent(mContext, AddDetails.class);
                    toAddDetails.putExtra("adId", dataList.get(position).get("ad_Id").toString());
                    mContext.startActivity(toAddDetails);

                }
            });
        } else {
            holder.listlayout.setVisibility(View.GONE);
            AdView mAdView = (AdView) holder.adView;
            mAdView.setVisibility(View.VISIBLE);
            // A new ad request is built and loaded every time an ad row is bound.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

        }
        return view;
    }


    @Override
    public int getCount() {
        // The count includes "add" marker rows.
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


    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Three cases. With at most 3 items and no marker yet, one marker is appended; e.g. size 2
     * puts it at index 2 and lastAdPosition ends at 4. At exactly 8 with none yet, one map is
     * inserted at 3 and again at 9, the end of the now 9-item list, and lastAdPosition ends at 10.
     * Otherwise indexes from lastAdPosition up to the old size get a marker at 3, 9, 15 and so on;
     * e.g. from 0 with size 20, markers go at 3, 9 and 15 and lastAdPosition ends at 16.
     */
    public void populateAds(){

        int size = dataList.size();
        Log.e("populate", "" + lastAdPosition );

        if(size <= 3 && lastAdPosition == 0){
            HashMap<String, String> hashmapAd = new HashMap<>();
            hashmapAd.put("title", "add");
            dataList.add(hashmapAd);
            lastAdPosition = dataList.size();
        } else if(size == 8 && lastAdPosition == 0){
            HashMap<String, String> hashmapAd = new HashMap<>();
            hashmapAd.put("title", "add");
            dataList.add(3, hashmapAd);
            dataList.add(9, hashmapAd);
            lastAdPosition = 9;
        } else {
            // size is read before the loop, so inserted markers don't extend the range scanned.
            for(int i = lastAdPosition; i < size; i++){
                if(i == 3 || (i - 3) % 6 == 0){
                    // skip slots that already hold an ad
                    if(!dataList.get(i).get("title").toString().equalsIgnoreCase("add")){

                        HashMap<String, String> hashmapAd = new HashMap<>();
                        hashmapAd.put("title", "add");
                        dataList.add(i, hashmapAd);
                        lastAdPosition = i;
                    }
                }
            }
        }

        lastAdPosition++;

    }

}
