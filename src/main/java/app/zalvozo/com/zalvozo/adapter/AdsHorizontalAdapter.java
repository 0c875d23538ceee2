/*
 * Shows a horizontal list of ads as RecyclerView cards with title, price, location and image, and
 * opens AddDetails for the tapped ad. Each ad is a HashMap of string fields. onCreateViewHolder
 * inflates a card and wires its click listener. onBindViewHolder fills the card and stores the map
 * in the holder, which the listener reads back through the view's tag, so a click relies on the
 * card having been bound first. Image URLs are built from the base URL and default image given to
 * the constructor.
 */
package app.zalvozo.com.zalvozo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.AddDetails;
import app.zalvozo.com.zalvozo.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AdsHorizontalAdapter extends RecyclerView.Adapter<AdsHorizontalAdapter.ViewHolder> {


    /**
     * Scratch value reused by every bind; it only holds the URL most recently handed to Picasso.
     */
    public String photourl;
    ArrayList<HashMap<String, String>> dataList;
    private Context context;

    public AdsHorizontalAdapter(Context context, ArrayList<HashMap<String, String>> dataList, String defaultImage, String baseUrl) {
        this.dataList = dataList;
        this.context = context;
        defaultImage1 = defaultImage;
        baseUrl1 = baseUrl;


    }

    public String defaultImage1;
    public String baseUrl1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,

                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_single_3items, parent, false);

        ViewHolder vh = new ViewHolder(v);
        // The holder is kept as the view's tag so the shared click listener can reach the item
        // bound to whichever card was tapped.
        v.setTag(vh);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewHolder vh = (ViewHolder) v.getTag();

                Intent intent = new Intent(context, AddDetails.class);
                // Passes the ad's adId value as the adId extra, so each bound map must contain
                // that key.
                intent.putExtra("adId", vh.getItem().get("adId").toString());
                context.startActivity(intent);
            }
        });

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        HashMap<String, String> map = dataList.get(position);
        // Title and item are set before the try, so they are in place even if a later step throws.
        holder.tvTitle.setText(map.get("title").toString());
        holder.setItem(map);

        try {
            String money = " " + context.getString(R.string.money_eng);
            // A price of "250" shows as "250" followed by a space and the money string; an empty
            // price hides the view but keeps its space in the layout.
            if (!map.get("price").toString().equals("")) {
                holder.tvPrice.setText(map.get("price").toString() + money);
                holder.tvPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrice.setVisibility(View.INVISIBLE);
            }

            holder.location1.setText(map.get("location").toString());
            // The literal text "null" and an empty string both fall back to the default image;
            // otherwise an image_url of "a.jpg" with a base of "B/" loads "B/a.jpg".
            if (map.get("image_url").toString().equals("null") || map.get("image_url").toString().equals("")) {
                photourl = defaultImage1;
            } else {
                photourl = baseUrl1 + map.get("image_url").toString();

            }
            Picasso.with(context)
                    .load(photourl)
                    .into(holder.imIcon);
        } catch (Exception e) {
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imIcon;
        public TextView tvTitle, location1, tvPrice;
        public HashMap<String, String> item;

        public HashMap<String, String> getItem() {
            return item;
        }

        public void setItem(HashMap<String, String> item) {
            this.item = item;
        }

        public ViewHolder(View v) {
            super(v);
            TextView tvTitle = (TextView) v.findViewById(R.id.grid_text);
            TextView tvPrice = (TextView) v.findViewById(R.id.grid_tex2);
            TextView location1 = (TextView) v.findViewById(R.id.grid_text3);
            ImageView imIcon = (ImageView) v.findViewById(R.id.grid_image);
            this.tvTitle = tvTitle;
            this.location1 = location1;
            this.tvPrice = tvPrice;
            this.imIcon = imIcon;

        }
    }
}
