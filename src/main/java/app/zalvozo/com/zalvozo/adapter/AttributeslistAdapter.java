/*
 * Backs a filter side list of attribute names in which one row is highlighted as selected. The
 * constructor builds its own list, with a location row and a category prompt row ahead of the
 * given attributes, so each caller position is shifted by two. getView recycles rows through a
 * Holder tag and styles each row from selectedItem. setItem replaces one row and refreshes the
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

public class AttributeslistAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AttributesVO> dataList;
	private String category;
	/**
	 * Position of the highlighted row; it starts on the location row at 0.
	 */
	private int selectedItem = 0;

	public class Holder {
		TextView title;
		ImageView imDropRight;
	};

	public AttributeslistAdapter(Context context, ArrayList<AttributesVO> dataList,
								 String category, String selectedLocationName) {

		this.mContext = context;
		this.dataList = new ArrayList<AttributesVO>();

		AttributesVO locationVO = new AttributesVO();
		// Row 0 shows the chosen location name, or the generic location label when no name is
		// given.
		if (selectedLocationName == null)
			locationVO.setAttribute_name(context.getString(R.string.location));
		else
			locationVO.setAttribute_name(selectedLocationName);
		this.dataList.add(locationVO);

		AttributesVO categoryVO = new AttributesVO();
		categoryVO.setAttribute_name(context.getString(R.string.select_categories));
		this.dataList.add(categoryVO);

		// The given attributes start at index 2, after the two fixed rows.
		this.dataList.addAll(dataList);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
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

		// Both branches set text colour, arrow visibility and background, because a recycled row
		// may still carry the other style.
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
	 * Does not notify the list, so the new highlight appears only on the next redraw of the rows.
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

	/**
	 * Returns the adapter's own list, including the two fixed rows at positions 0 and 1.
	 */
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
