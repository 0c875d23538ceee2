/*
 * Feeds location suggestions to an auto-complete field. mLocations_All holds every location and
 * never changes. mLocations holds what is shown, and getCount, getItem and getView read only that
 * list. The filter collects the locations whose names contain the typed text, ignoring case, and
 * publishResults then copies that collection into mLocations and notifies the view. Picking a
 * suggestion puts its location name into the field through convertResultToString.
 */
package app.zalvozo.com.zalvozo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.R;
import app.zalvozo.com.zalvozo.utils.LocationVO;
import app.zalvozo.com.zalvozo.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class LocationAutoCompleteAdapter extends ArrayAdapter<LocationVO> {

    private final Context mContext;
    private final int mLayoutResourceId;
    /**
     * Both lists are private copies of the input, so later changes to the caller's list touch
     * neither of them.
     */
    private final List<LocationVO> mLocations;
    private final List<LocationVO> mLocations_All;
    private List<LocationVO> mLocations_Suggestion;

    public LocationAutoCompleteAdapter(Context context, List<LocationVO> locations) {
        super(context, R.layout.locationlistview, locations);

        mContext = context;
        mLayoutResourceId = R.layout.locationlistview;
        mLocations = new ArrayList<LocationVO>(locations);
        mLocations_All = new ArrayList<LocationVO>(locations);
        mLocations_Suggestion = new ArrayList<LocationVO>();
    }

    @Override
    public int getCount() {
        return mLocations.size();
    }

    @Override
    public LocationVO getItem(int position) {
        return mLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the row's position in the current suggestion list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // The context must be an Activity for this cast; any exception in this block is
                // printed, and convertView is returned as it stands.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }
            float locationtextsize = Utility.convertPixelsToSp(32.0f, mContext);
            LocationVO department = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.locationname);
            name.setTextSize(locationtextsize);
            name.setText(department.getLocation());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return convertView;

    }

    @NonNull
    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @Override
            public String convertResultToString(Object resultValue) {
                return ((LocationVO) resultValue).getLocation();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results;
                if (constraint != null) {
                    // A new list for each pass, so the UI thread never reads one being refilled.
                    mLocations_Suggestion = new ArrayList<LocationVO>();
                    for (LocationVO department : mLocations_All) {
                        // Matching is a lowercase substring test, so "KE" matches "Lakeside" at
                        // any point in the name.
                        if (department.getLocation().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            mLocations_Suggestion.add(department);
                        }
                    }
                    results = new FilterResults();
                    // results.values is this pass's suggestion list. publishResults copies it into
                    // mLocations, so later filtering does not change what is shown.
                    results.values = mLocations_Suggestion;
                    results.count = mLocations_Suggestion.size();
                } else {
                    // A null constraint gives an empty result, which publishResults treats as a
                    // reset to the full list.
                    results = new FilterResults();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is cleared first, so text with no matches leaves it empty rather
                // than keeping the old suggestions.
                mLocations.clear();
                if (results != null && results.count > 0) {
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        // Only LocationVO entries are copied out of the untyped results list.
                        if (object instanceof LocationVO) {
                            mLocations.add((LocationVO) object);
                        }
                    }
                } else if (constraint == null) {
                    // With no text, every location is shown again.
                    mLocations.addAll(mLocations_All);
                }

                notifyDataSetChanged();
            }

        };
        return filter;
    }

}
