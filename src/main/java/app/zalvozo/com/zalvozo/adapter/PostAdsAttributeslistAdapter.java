/*
 * Backs the post-ad attribute list, in which one row is highlighted as selected. It uses the
 * caller's list directly with no added rows and recycles rows through a Holder tag. Each row is
 * styled by comparing its position to selectedItem. setItem replaces one entry and refreshes the
 * list.
 */
package app.zalvozo.com.zalvozo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.R;
import app.zalvozo.com.zalvozo.models.AttributesVO;
import app.zalvozo.com.zalvozo.utils.Utility;

import java.util.ArrayList;

public class PostAdsAttributeslistAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AttributesVO> dataList;
	private String category;
	/**
	 * Position of the highlighted row; the first row by default.
	 */
	private int selectedItem = 0;

	public class Holder {
		TextView title;
		ImageView imDropRight;
	};


	public PostAdsAttributeslistAdapter(Context context, ArrayList<AttributesVO> dataList) {

		mContext = context;
		// The caller's list is shared, not copied, so setItem also changes it for the caller.
		this.dataList = dataList;

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no tagged row is offered for reuse.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();

			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.filter_listitem, null);

			holder.title = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.title.setTypeface(Utility.latoRegular(mContext));

			holder.imDropRight = (ImageView) convertView.findViewById(R.id.imDropRight);
			convertView.setTag(holder);
		}

		// Every property set for the selected row is reset in the other branch, because a recycled
		// row keeps whatever style it last had.
		if (position == selectedItem) {
			holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.colorCyan));
			holder.imDropRight.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.font_black));
			holder.imDropRight.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.filter_attrib_bg));
		}

		holder.title.setText(dataList.get(position).getAttribute_name());

		return convertView;
	}

	/**
	 * Only stores the position, so the list must be refreshed before the highlight moves.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public AttributesVO getItem(int position) {
		return dataList.get(position);
	}

	public ArrayList<AttributesVO> getDataList() {
		return dataList;
	}

	public void setItem(AttributesVO attributesVO, int pos) {
		dataList.set(pos, attributesVO);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

}
