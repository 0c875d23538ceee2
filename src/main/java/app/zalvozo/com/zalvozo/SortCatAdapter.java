/*
 * Binds a list of ad records, each a map of strings, to rows of R.layout.sort_catlistitem. A row
 * whose "ad_Id" is "add" becomes a banner ad slot and every other row shows a listing with title,
 * price, short location, relative age and a thumbnail. The list passed to the constructor is used
 * directly, so getCount and getView read its current contents.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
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

public class SortCatAdapter extends BaseAdapter {

	private Integer[] imgid;
	public String photourl;
	public String defaultImage1,baseUrl1;
    private String[] itemname;
	private Context mContext;
	ArrayList<HashMap<String, String>> dataList;
	int totalAdsdisplayed=0;
	boolean showAd;
	/**
	 * defaultImage is the full image URL used when a record has no picture; baseUrl is prepended
	 * to each record's relative "image_url".
	 */
	public SortCatAdapter(Context mContext,ArrayList<HashMap<String, String>> dataList,String defaultImage,String baseUrl) {
		this.defaultImage1=defaultImage;
		this.baseUrl1=baseUrl;
		this.mContext = mContext;
		this.dataList= dataList;
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so each row starts with all views visible.
		final View rowView = inflater.inflate(R.layout.sort_catlistitem, null,
				true);

		// Initializing Views
		TextView txtTitle_main = (TextView) rowView.findViewById(R.id.item1);
		TextView priceTaxes = (TextView) rowView.findViewById(R.id.item2);
		TextView txtaddress = (TextView) rowView.findViewById(R.id.item3);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

		Utility.setTextTitleStyle(txtTitle_main,mContext);
		Utility.setTextPriceStyle(priceTaxes,mContext);
		Utility.setTextLocationStyle(txtaddress,mContext);

		Log.e("ad_id",dataList.get(position).get("ad_Id").toString());

		// "add" in the ad_Id field, matched ignoring case, marks a slot for a banner; the listing
		// layout is hidden and a fresh AdRequest is loaded into the row.
		if(dataList.get(position).get("ad_Id").toString().equalsIgnoreCase("add")){
			rowView.findViewById(R.id.adView).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.listlayout).setVisibility(View.GONE);
			// Look up the AdView as a resource and load a request.
			AdView mAdView = (AdView) rowView.findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);
		}
		else{
				rowView.findViewById(R.id.adView).setVisibility(View.GONE);
				rowView.findViewById(R.id.listlayout).setVisibility(View.VISIBLE);

				try {
					txtTitle_main.setText(dataList.get(position).get("title").toString());

					String uae= " "+mContext.getString(R.string.money_eng);

					// An empty price hides the price view; otherwise the currency label is
					// appended after a space, e.g. "500" becomes "500 " plus money_eng.
					if(!(dataList.get(position).get("price").toString()).equals("")) {
						priceTaxes.setText(dataList.get(position).get("price").toString()+uae);
					}
					else{
						priceTaxes.setVisibility(View.GONE);
					}

					String str = dataList.get(position).get("createdDate").toString();

					//conversions
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The date must match "yyyy-MM-dd HH:mm:ss" in the device time zone; a parse
					// failure jumps to the catch, leaving location and image unset.
					Date d = sdf.parse(str);
					long ts = d.getTime();
					String date = String.valueOf(TimeUtils.getRelativeTime(ts));

					txtaddress.setText(dataList.get(position).get("location").toString() + ", " + date);

					// Only the part before the first comma is kept, so "Marina,Dubai" shows as
					// "Marina, " followed by the relative time.
					if (dataList.get(position).get("location").toString() != null && !dataList.get(position).get("location").toString().equals("")) {
						String trimlocnew = dataList.get(position).get("location").toString().split(",")[0];
						txtaddress.setText(trimlocnew + ", " + date);
					}

					// A literal "null" string or an empty value both fall back to the default
					// image.
					if (dataList.get(position).get("image_url").toString().equals("null") || dataList.get(position).get("image_url").toString().equals("")) {
						photourl = defaultImage1;
					} else {
						photourl = baseUrl1 + dataList.get(position).get("image_url").toString();
					}

					// Picasso loads the image asynchronously into the row's ImageView.
					Picasso.with(mContext)
							.load(photourl)
							.into(imageView);
				}catch (Exception ex){

				}

		}

		return rowView;
	};

	@Override
	public int getCount() {
		return dataList.size();
	}


}
