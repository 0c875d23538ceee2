/*
 * Backs a ListView of the user's own ads, where each ad is a HashMap of string fields such as
 * title, price, location and image_url. A row whose title is "add" is a placeholder and shows a
 * banner AdView instead of the listing. populateAds inserts these placeholders into the shared
 * list, and lastAdPosition records where the next call resumes. On real rows, getView wires the
 * chat, delete, edit and row-tap actions to LandingActivity, MyAdsFragment, EditAddActivity and
 * AddDetails.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.utils.Utility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdListAdapter extends BaseAdapter {

	public String photourl;
    private Context mContext=null;
    /**
     * Shared with the caller and changed in place when populateAds inserts placeholder rows.
     */
    ArrayList<HashMap<String, String>> dataList;

    public MyAdsFragment fragment;
    /**
     * Index from which the next populateAds call continues. Zero means no placeholder has been
     * inserted yet, which selects the first two branches there.
     */
    int lastAdPosition = 0;

    /**
     * defaultImage is used for ads without an image. baseUrl is prefixed to a relative image_url.
     */
    public MyAdListAdapter(Context context, ArrayList<HashMap<String, String>> arraylist,String defaultImage, String baseUrl, MyAdsFragment fragment) {
        defaultImage1=defaultImage;
        baseUrl1=baseUrl;
        mContext = context;
        this.dataList = arraylist;
        this.fragment=fragment;
    }

    public String defaultImage1;
    public String baseUrl1;


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class Holder {
        TextView title1;
        TextView price1;
        TextView location1;
        ImageView imageView,pricetypeimg;
        Button btDelete,btEdit,chatbtn;
        View adView, listlayout;
        TextView featurelabel;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final HashMap<String, String> map = dataList.get(position);

        // A recycled view that carries no Holder tag is inflated afresh, the same as when there is
        // no view to recycle.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();

            convertView = mInflater.inflate(R.layout.myadlistview, null);
            convertView.setClickable(true);
            convertView.setFocusable(true);
            holder.title1 = (TextView) convertView.findViewById(R.id.item1);
            holder.price1 = (TextView) convertView.findViewById(R.id.item2);
            holder.location1 = (TextView) convertView.findViewById(R.id.item3);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.btDelete = (Button) convertView.findViewById(R.id.deletebtn);
            holder.chatbtn = (Button)convertView.findViewById(R.id.chatbtn);
            holder.btEdit = (Button)convertView.findViewById(R.id.editbtn);
            holder.adView = convertView.findViewById(R.id.adView);
            holder.listlayout = convertView.findViewById(R.id.listlayout);
            holder.featurelabel =  (TextView) convertView.findViewById(R.id.featurelabel);
            holder.pricetypeimg =  (ImageView) convertView.findViewById(R.id.pricetypeimg);

            // Styling is applied only when the row is created, because it does not depend on the
            // item being shown.
            Utility.setTextTitleStyle(holder.title1,mContext);
            Utility.setTextPriceStyle(holder.price1,mContext);
            Utility.setTextLocationStyle(holder.location1, mContext);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // The placeholder test ignores case. Both branches set the visibility of listlayout and
        // adView because a recycled row may last have shown the other kind.
        if(!dataList.get(position).get("title").toString().equalsIgnoreCase("add")){
            holder.adView.setVisibility(View.GONE);
            holder.listlayout.setVisibility(View.VISIBLE);
            // The leading space separates number and currency: a price of "500" is shown as "500"
            // followed by a space and the money_eng string.
            String money =  " "+mContext.getString(R.string.money_eng);
            try {
                holder.title1.setText(map.get("title").toString());
                // An empty price hides the price view instead of showing a bare currency label.
                if(!map.get("price").toString().equals("")){
                    holder.price1.setText(map.get("price").toString()+money);
                    holder.price1.setVisibility(View.VISIBLE);
                }else{
                    holder.price1.setVisibility(View.GONE);
                }

                // Both views are reset first, so a recycled row never keeps the previous ad's
                // label or icon.
                holder.featurelabel.setVisibility(View.INVISIBLE);
                holder.pricetypeimg.setVisibility(View.GONE);
                // Only the exact value "Yes" shows the label. Any other value, including an empty
                // one, leaves it invisible.
                if(!map.get("is_featured").toString().equals("")){
                    if (map.get("is_featured").equals("Yes")) {
                        holder.featurelabel.setText(mContext.getString(R.string.featurelabel));
                        holder.featurelabel.setVisibility(View.VISIBLE);
                    }else{
                        holder.featurelabel.setVisibility(View.INVISIBLE);
                    }
                }

                // Only "Exchange" and "Negotiable" show an icon. Any other value, or a missing
                // key, leaves the icon hidden from the reset above.
                if(map.get("price_type")!=null){
                    if(!map.get("price_type").toString().equals("")){
                        if(map.get("price_type").toString().equals("Exchange")){
                            holder.pricetypeimg.setVisibility(View.VISIBLE);
                            holder.pricetypeimg.setImageResource(R.drawable.icon_exchange);
                        }

                        if (map.get("price_type").equals("Negotiable")) {
                            holder.pricetypeimg.setVisibility(View.VISIBLE);
                            holder.pricetypeimg.setImageResource(R.drawable.icon_negotiable);
                        }



                    }


                }



                // Location "A" and adTime "B" are shown as "A, B".
                holder.location1.setText(map.get("location").toString()+", "+map.get("adTime").toString());
                String photourl;
                // Both the literal text "null" and an empty string fall back to the default image.
                // Any other value is appended to baseUrl1.
                if (map.get("image_url").toString().equals("null") || map.get("image_url").toString().equals("")) {
                    photourl = defaultImage1;
                } else {
                    photourl =baseUrl1+ map.get("image_url").toString();
                }

                Picasso.with(mContext).load(photourl).into(holder.imageView);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Listeners are set again on every bind, so a recycled row acts on its current
            // position rather than on an earlier one.
            holder.chatbtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The context must be a LandingActivity, or this cast throws
                    // ClassCastException.
                    LandingActivity ac = (LandingActivity) mContext;
                    ac.viewChat();
                }

            });

            holder.btDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the ad's ad_Id to the owning fragment, which handles the delete.
                    fragment.showDeleteAlert(dataList.get(position).get("ad_Id").toString());
                }
            });
            holder.btEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditAddActivity.class);
                    // The id is passed under the key "adID". The row tap below uses "adId".
                    intent.putExtra("adID", dataList.get(position).get("ad_Id").toString());
                    mContext.startActivity(intent);
                }
            });


            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddDetails.class);
                    intent.putExtra("adId", dataList.get(position).get("ad_Id").toString());
                    mContext.startActivity(intent);
                }
            });
        }else{

            // Placeholder row: the listing is hidden, and a fresh ad request is loaded each time
            // the row is bound.
            holder.listlayout.setVisibility(View.GONE);
            // The view with id adView must be an AdView in the layout, or this cast fails.
            AdView mAdView = (AdView) holder.adView;
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);

        }

        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    // Inserts placeholder rows (title "add") where banner ads are shown.
    public void populateAds(){
        // The size is taken before any insertion. The loop below therefore stops at the original
        // length even though insertions make the list longer.
        int itemCount = dataList.size();
        Log.e("populate",""+lastAdPosition);
        // With three or fewer items on the first call, one placeholder is appended. For example, 3
        // items put the placeholder at index 3, set lastAdPosition to 4, and the final increment
        // makes it 5.
        if(itemCount<=3 && lastAdPosition==0){
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("title","add");
            dataList.add(item);

            lastAdPosition = dataList.size();
        }else if(itemCount==8 && lastAdPosition==0){

            HashMap<String, String> item = new HashMap<String, String>();
            item.put("title","add");
            // With exactly 8 items on the first call, the first insert makes the list 9 long, so
            // index 9 is the end. The same HashMap instance fills both slots, and lastAdPosition
            // becomes 10 after the increment.
            dataList.add(3,item);
            dataList.add(9,item);
            lastAdPosition = 9;
        }else{
            // Otherwise a placeholder goes at index 3 and every sixth index after it (9, 15, ...),
            // unless one is already there. With 12 items, the loop inserts at 3, which shifts the
            // original item 8 to index 9. It then inserts again at 9, and lastAdPosition ends at
            // 10.
            for(int i=lastAdPosition; i<itemCount; i++){
                if(i==3||(i-3)%6==0){
                    if(!dataList.get(i).get("title").toString().equalsIgnoreCase("add")){
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("title","add");
                        dataList.add(i,item);
                        lastAdPosition = i;
                    }
                }
            }
        }
        // The next call resumes one index past the last insertion point.
        lastAdPosition++;
    }
}
