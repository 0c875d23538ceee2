/*
 * Shows location names from LocationVO items as plain text rows, using the same row layout and
 * text sizing as the category filter list.
 */
package app.zalvozo.com.zalvozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.R;
import app.zalvozo.com.zalvozo.utils.LocationVO;
import app.zalvozo.com.zalvozo.utils.Utility;

import java.util.ArrayList;

public class FilterLocationlistAdapter  extends BaseAdapter {

	private Context mContext;
	ArrayList<LocationVO> dataList;
	
	// ===========================================================
	// Constructors
	public FilterLocationlistAdapter(Context context,ArrayList<LocationVO> arrayList) {
		mContext = context;
		// Kept by reference, so each row reflects the list as it stands when getView is called.
		dataList = arrayList;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, because convertView is not checked.
		Holder holder = new Holder();
		View rowView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.locationlistview, null);
		holder.location1 = (TextView) rowView.findViewById(R.id.locationname);
		// Text size is the value Utility.convertPixelsToSp gives for 32.0f, applied in sp by
		// setTextSize.
		float locationtextsize = Utility.convertPixelsToSp(32.0f, mContext);
		holder.location1.setTextSize(locationtextsize);
		holder.location1.setText(dataList.get(position).getLocation());
		return rowView;
	}

	@Override
	public int getCount() {
		// Count and items come from the same list, so positions from 0 to size minus one are
		// valid.
		return dataList.size();
	}

	@Override
	public LocationVO getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	// ===========================================================
	// Inner and Anonymous Classes

	public class Holder {
		TextView location1;
	};

}
