/*
 * Lists categories, each with a name and an icon loaded by Picasso. Rows are recycled through a
 * Holder kept in the view's tag. Each icon URL is the constructor's base URL followed by the
 * category's mobile icon path, so a base of "B/" and an icon of "c.png" loads "B/c.png". The list
 * passed in is used as it is, not copied.
 */
package app.zalvozo.com.zalvozo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.R;
import app.zalvozo.com.zalvozo.models.CategoriesVO;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategorieslistAdapter extends BaseAdapter {

	private Context mContext;
	private String categoryBaseURL;
	private ArrayList<CategoriesVO> dataList;

	// ===========================================================
	// Constructors
	public CategorieslistAdapter(Context context, ArrayList<CategoriesVO> arrayList,
			String baseImageURL) {

		categoryBaseURL = baseImageURL;
		mContext = context;
		// The caller's list is kept by reference, so changes the caller makes to it show after a
		// refresh.
		dataList = arrayList;

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no row with a Holder tag is offered for reuse.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();

			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.category_list_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.imImage = (ImageView) convertView.findViewById(R.id.imImage);
			convertView.setTag(holder);
		}

		holder.tvTitle.setText(dataList.get(position).getCategory_name());

		Picasso.with(mContext)
				.load(categoryBaseURL + dataList.get(position).getMobile_icon())
				.into(holder.imImage);

		// Logs each icon URL at error level on every bind.
		Log.e("caturl",categoryBaseURL + dataList.get(position).getMobile_icon());
		return convertView;
	}

	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public CategoriesVO getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	// ===========================================================
	// Inner and Anonymous Classes

	public class Holder {
		TextView tvTitle;
		ImageView imImage;
	};

}
