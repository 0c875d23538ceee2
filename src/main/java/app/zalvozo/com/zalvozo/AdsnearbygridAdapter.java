/*
 * Feeds a grid of ad tiles from a list of maps. The constructor copies each map's adId, image_url,
 * title, price, location and optional is_featured values into parallel arrays indexed by position.
 * getView then reads those arrays to fill an inflated or recycled tile. Picasso loads each tile's
 * image from the base URL plus the stored path, or from the default image URL when there is no
 * path.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AdsnearbygridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Every array is a snapshot of dataList taken in the constructor, so slot i always describes
     * map i.
     */
    public String[] mobimages;
    public String[] id;

    public String[] location;
    public String[] title;
    public String[] price;
    public String[] is_featured;
    /**
     * getCount reads this list's live size while the arrays keep their constructor length, so the
     * list must not grow afterwards or getView would index past the arrays.
     */
    ArrayList<HashMap<String, String>> dataList;
    /**
     * Shared field that each getView call overwrites just before loading, so it holds only the
     * latest tile's URL.
     */
    public String photourl;
    public String defaultImage1;
    public String baseUrl1;

    public AdsnearbygridAdapter(Context c, ArrayList<HashMap<String, String>> arraydataList, String defaultImage, String baseUrl) {

        defaultImage1 = defaultImage;
        baseUrl1=baseUrl;


        mContext = c;
        dataList = arraydataList;

        id = new String[dataList.size()];
        mobimages = new String[dataList.size()];

        title = new String[dataList.size()];
        price = new String[dataList.size()];
        location = new String[dataList.size()];
        is_featured = new String[dataList.size()];

            // Every map must hold adId, image_url, title, price and location, or toString on a
            // missing value throws NullPointerException. is_featured alone is optional.
            for (int i = 0; i < dataList.size(); i++) {
                HashMap<String, String> map = dataList.get(i);

                id[i] = map.get("adId").toString();
                mobimages[i] = map.get("image_url").toString();
                title[i] = map.get("title").toString();
                price[i] = map.get("price").toString();
                location[i] = map.get("location").toString();
                // Without the key the slot stays null, which the "YES".equals test in getView
                // treats as not featured.
                if(map.containsKey("is_featured")){
                    is_featured[i] =map.get("is_featured").toString();
                }

                Log.i("id",id[i]);
                Log.i("image",mobimages[i]);
                Log.i("title",title[i]);

            }
    }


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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        // A row layout is inflated only when there is no recycled view. Every field below is
        // rebound on each call, so a recycled tile never keeps the previous row's values.
        if (convertView == null) {

            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);

            grid = inflater.inflate(R.layout.grid_single_3items, null);
        } else {
            grid = convertView;
        }
            TextView titleText = (TextView) grid.findViewById(R.id.grid_text);
            TextView priceText = (TextView) grid.findViewById(R.id.grid_tex2);
            TextView loactiontext=(TextView)grid.findViewById(R.id.grid_text3);
            TextView featureid=(TextView)grid.findViewById(R.id.featurelabel);

            ImageView imageView1 = (ImageView) grid.findViewById(R.id.grid_image);

            // The server value can be the literal text "null" as well as empty. For example
            // "ad1.jpg" loads baseUrl1 followed by "ad1.jpg", while "null" or "" loads
            // defaultImage1.
            if ((!mobimages[position].equals("null")) && (!mobimages[position].equals(""))) {
                photourl = baseUrl1+mobimages[position];

            } else {
                photourl=defaultImage1;
            }

            Picasso.with(mContext).load(photourl).into(imageView1);

            titleText.setText(title[position]);
            String currency = " "+mContext.getString(R.string.money_eng);
            // For example a price of "500" shows as "500 " followed by the money_eng string.
            priceText.setText(price[position]+currency);

         if (!(location[position]==null) && (!location[position].equals("")))
            {
                // Only the first part of the comma-separated location is shown
                String trimlocnew=location[position].split(",")[0];
                // For example "Dubai, UAE" shows "Dubai". A location without a comma is shown
                // whole.
                loactiontext.setText(trimlocnew);

            } else {
                loactiontext.setText("");
            }

            // Only the exact uppercase "YES" shows the label. The GONE branch is needed so a
            // recycled featured tile hides its label.
            if("YES".equals(is_featured[position])) {
               featureid.setText(mContext.getString(R.string.featurelabel));
                featureid.setVisibility(View.VISIBLE);
            } else {
                featureid.setVisibility(View.GONE);
            }


        return grid;
    }

    /**
     * Downloads the URL's content on the calling thread and decodes it into a Drawable. Any
     * exception is printed and null is returned.
     */
    private Drawable LoadImageFromURL(String url) {
        Drawable image = null;
        try {

            URL urlImage = new URL(url);
            InputStream is = (InputStream) urlImage.getContent();
            image = Drawable.createFromStream(is, "src");

        } catch (Exception e) {
            System.out.println(e);
        }
        return image;

    }
}
