/*
 * Turns a list of saved-search maps into list rows. The constructor copies five keys of each map
 * into parallel arrays indexed by position. Every getView call inflates a fresh row, fills in the
 * category, keywords and relative creation time, and wires the delete button to
 * LandingActivity.deleteAll and the row itself to saveSearchListAd. saveSearchListAd resets the
 * host's bottom buttons, hides most landing layouts, shows ctnr0 and replaces it with a
 * saveSearchListAdFragment for the chosen search, recorded on the back stack. The context must be
 * a LandingActivity.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * An adapter that shows saved searches.
 * <p>
 */
public class SaveSearchListAdapter extends BaseAdapter {

    /**
     * This context is cast to LandingActivity in getView and in the click handlers, so any other
     * context throws ClassCastException there.
     */
    private Context mContext;
    /**
     * The five arrays are parallel: index i holds the fields of the i-th map in dataList.
     */
    public String[] id;
    public String[] user_id;
    public String[] category;
    public String[] keywords;
    public String[] created_on;
    /**
     * This is set in getView and read by saveSearchListAd; a row can only be clicked after getView
     * has built it, so it is set before that method runs.
     */
    LandingActivity ac;

    // Constructor
    public SaveSearchListAdapter(Context c, ArrayList<HashMap<String, String>> ad) {
        mContext = c;
        // The list is kept by reference. getCount reads its live size while rows read the arrays
        // filled below, so the list must not grow after construction.
        dataList = ad;
        id = new String[dataList.size()];
        user_id = new String[dataList.size()];
        category = new String[dataList.size()];
        keywords = new String[dataList.size()];
        created_on = new String[dataList.size()];

        // Each map must hold non-null id, user_id, category_name, keywords and created_on values,
        // or toString throws. For example, three maps give five arrays of length three.
        for (int i = 0; i < (dataList.size()); i++) {
            HashMap<String, String> resultp = dataList.get(i);
            id[i] = resultp.get("id").toString();
            user_id[i] = resultp.get("user_id").toString();
            category[i] = resultp.get("category_name").toString();
            keywords[i] = resultp.get("keywords").toString();
            created_on[i] = resultp.get("created_on").toString();
        }

    }

    ArrayList<HashMap<String, String>> dataList;

    public class Holder {
        TextView category1;
        TextView keyword1;
        TextView createdon1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call inflates a new row and a new Holder, which only
        // groups the three lookups.
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        rowView = inflater.inflate(R.layout.savesearchresultlist, null);

        // This stores the host for saveSearchListAd, which reaches the activity's views and fields
        // through it.
        ac = (LandingActivity) mContext;

        rowView.setClickable(true);
        rowView.setFocusable(true);

        Button delete = rowView.findViewById(R.id.save_search_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LandingActivity ac = (LandingActivity) mContext;
                // The position is captured per row, so delete passes that row's search id to the
                // activity.
                ac.deleteAll(id[position]);
            }
        });

        holder.category1 = (TextView) rowView.findViewById(R.id.savesearch_category);
        holder.keyword1 = (TextView) rowView.findViewById(R.id.savesearch_keyword);
        holder.createdon1 = (TextView) rowView.findViewById(R.id.savesearch_createdon);

        String cat = "";
        // Any exception in this block, such as an unparseable date, is swallowed. The row then
        // keeps the texts its layout inflated, because the setText calls come after the parse.
        try {

            //simpledateformat
            String date_ = created_on[position];
            // The stored value must match this pattern exactly. It is parsed in the device's
            // default time zone, converted to epoch milliseconds and turned into relative text by
            // TimeUtils.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date mDate = sdf.parse(date_);
            long timeInMilliseconds = mDate.getTime();
            String date_time = String.valueOf(TimeUtils.getRelativeTime(timeInMilliseconds));

            Log.i("category", category[position]);

            // An empty category or the literal text "null" is replaced by the search_on string and
            // written back into the array. That row's time then gets a leading space instead of a
            // comma; for category "Cars" the time text reads ", " followed by the relative time.
            if (category[position].equals("") || category[position] == null || category[position].equals("null")) {
                category[position] = mContext.getString(R.string.search_on);
                cat = " " + date_time;
            } else {
                cat = ", " + date_time;
            }
            holder.category1.setText(category[position]);
            holder.createdon1.setText(cat);
            holder.keyword1.setText(keywords[position]);

        } catch (Exception ex) {
        }

        // Listen for ListView Item Click
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View View) {

                // A row click opens the results for that row's search id.
                saveSearchListAd(id[position]);
            } // end of on click
        });

        return rowView;
    }

    // Show the ads list of a saved search
    void saveSearchListAd(String searchId) {
        //top bottom button navigation switch
        ImageButton ib1 = (ImageButton) ac.findViewById(R.id.btn_browse);
        // All four bottom navigation buttons are set back to their plain drawables.
        ib1.setImageResource(R.drawable.browse);
        ImageButton ib2 = (ImageButton) ac.findViewById(R.id.btn_fav);
        ib2.setImageResource(R.drawable.fav);
        ImageButton ib3 = (ImageButton) ac.findViewById(R.id.btn_profile);
        ib3.setImageResource(R.drawable.profile);
        ImageButton ib4 = (ImageButton) ac.findViewById(R.id.btn_location);
        ib4.setImageResource(R.drawable.location);

        // This is the only lookup here that is null-checked; the findViewById results below are
        // used directly, so the landing layout must contain every one of those ids.
        if(ac.frameLayoutmyProfileFragmentContainer!=null){
            ac.frameLayoutmyProfileFragmentContainer.setVisibility(View.GONE);
        }

        ac.appBarLayout.setVisibility(View.VISIBLE);    //show logo

        FrameLayout ctnr1 = ((FrameLayout) ac.findViewById(R.id.ctnr1));
        FrameLayout ctnr2 = ((FrameLayout) ac.findViewById(R.id.ctnr2));
        FrameLayout ctnr3 = ((FrameLayout) ac.findViewById(R.id.ctnr3));
        FrameLayout ctnr4 = ((FrameLayout) ac.findViewById(R.id.ctnr4));

        //blank
        LinearLayout blanklinear = ((LinearLayout) ac.findViewById(R.id.blanklinear));

        //landing screeen 4 buttons
        LinearLayout ll1 = ((LinearLayout) ac.findViewById(R.id.trends));
        LinearLayout ll2 = ((LinearLayout) ac.findViewById(R.id.adnear));
        LinearLayout ll3 = ((LinearLayout) ac.findViewById(R.id.landtop));

        //top layouts
        LinearLayout ll4 = ((LinearLayout) ac.findViewById(R.id.favads));
        LinearLayout ll5 = ((LinearLayout) ac.findViewById(R.id.postadcat));
        LinearLayout ll6 = ((LinearLayout) ac.findViewById(R.id.trendingads));
        LinearLayout ll7 = ((LinearLayout) ac.findViewById(R.id.postadsubcat));

        LinearLayout ll8 = ((LinearLayout) ac.findViewById(R.id.sortlayout));
        LinearLayout about = ((LinearLayout) ac.findViewById(R.id.aboutus));
        LinearLayout savesearch = ((LinearLayout) ac.findViewById(R.id.savedsearchads));

        LinearLayout myadslayout = ((LinearLayout) ac.findViewById(R.id.myads));
        LinearLayout searchlayout = ((LinearLayout) ac.findViewById(R.id.searchlayout));
        LinearLayout locationlayout = ((LinearLayout) ac.findViewById(R.id.locationlayout));

        RelativeLayout sortrellayout = ((RelativeLayout) ac.findViewById(R.id.relativeLayout1));
        RelativeLayout filterlayout = ((RelativeLayout) ac.findViewById(R.id.filterlayout));

        LinearLayout ll9 = ((LinearLayout) ac.findViewById(R.id.filterapplayout));
        LinearLayout ll10 = ((LinearLayout) ac.findViewById(R.id.adslist));

        LinearLayout changepwdlayout = ((LinearLayout) ac.findViewById(R.id.changepwdlayout));
        RelativeLayout profilelayout = ((RelativeLayout) ac.findViewById(R.id.profilelayout));
        profilelayout.setVisibility(View.GONE);
        changepwdlayout.setVisibility(View.GONE);

        // Only the ads list stays visible among these layouts; every other landing section is
        // hidden before the results fragment is shown.
        ll10.setVisibility(View.VISIBLE);
        filterlayout.setVisibility(View.GONE);
        ll9.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        blanklinear.setVisibility(View.GONE);
        ctnr2.setVisibility(View.GONE);
        ctnr3.setVisibility(View.GONE);
        ctnr4.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        ll5.setVisibility(View.GONE);
        ll6.setVisibility(View.GONE);
        ll8.setVisibility(View.GONE);
        ll7.setVisibility(View.GONE);
        searchlayout.setVisibility(View.GONE);
        locationlayout.setVisibility(View.GONE);
        myadslayout.setVisibility(View.GONE);
        about.setVisibility(View.GONE);
        savesearch.setVisibility(View.GONE);
        sortrellayout.setVisibility(View.GONE);

        LinearLayout ad = ((LinearLayout) ac.findViewById(R.id.adsnear));
        ad.setVisibility(View.GONE);        //adsnear

        // Open the saved search results
        saveSearchListAdFragment f = new saveSearchListAdFragment();
        // Supply the search id as an argument.
        Bundle args = new Bundle();
        // The results fragment receives the search id under the "search_id" key.
        args.putString("search_id", searchId);
        f.setArguments(args);

        FragmentTransaction ft = ac.getSupportFragmentManager().beginTransaction();

        ScrollView sview = ((ScrollView) ac.findViewById(R.id.scrolllayout));
        // The scroll layout is hidden and ctnr0 is made visible before ctnr0's fragment is
        // replaced, so the results appear in its place.
        sview.setVisibility(View.GONE);

        FrameLayout fview = ((FrameLayout) ac.findViewById(R.id.ctnr0));
        fview.setVisibility(View.VISIBLE);
        ft.replace(R.id.ctnr0, f);

        // A back press pops only this fragment replace. The visibility changes above are made
        // directly on views and are not part of the transaction, so they are not reverted.
        ft.addToBackStack("savesearchlistadfrag");
        ft.commit();

    }
}
