/*
 * Feeds a list of search suggestions, one row per map in the given list, to an Android list view.
 * The constructor copies each map's "label" and "category" into parallel arrays indexed by
 * position, and fixes the language name from the cached preference. getView shows each label with
 * its leading part in bold, sized by the hosting LandingActivity's current keyword. Tapping a row
 * passes language, keyword, category and label to that activity, hides most of its screens, shows
 * the filter and sort bars and puts a FiltResultFragment into the ctnr0 container.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list adapter backed by an ArrayList of HashMap<String, String>
 */
public class CommonSearchListAdapter extends BaseAdapter {
    /**
     * Must be a LandingActivity: getView and the click handler cast it to read mKeyword, call
     * createMJSON and look up its views.
     */
    private Context mContext;
    private String[] itemname;
    private Integer[] imgid;
    /**
     * Refreshed from LandingActivity.mKeyword on every getView call; its length sets how many
     * leading characters of the label are shown in bold.
     */
    String keyword;
    public String[] title;
    /**
     * Parallel to dataList: index i holds the "label" and "category" values of the i-th map, so a
     * row's position picks both.
     */
    public String[] label;
    public String[] category;
    /**
     * Assigned only inside the row click handler, from views the activity holds, so they stay null
     * until a row has been tapped.
     */
    AppBarLayout appBarLayout;
    FrameLayout frameLayoutprofileFragmentContainer, frameLayoutmyProfileFragmentContainer;
    /**
     * Either "Arabic" or "English" after construction; any cached choice other than the Arabic
     * constant counts as English. It is sent under the "language" key on click.
     */
    private String language;
    /**
     * Held by reference, so getCount follows the list's current size, while the label and category
     * arrays keep the size and values they had at construction.
     */
    ArrayList<HashMap<String,String>> dataList;

    public class Holder {
        TextView search;
        TextView searchSecond;
    }
    /**
     * The arrays are sized once here, so the list must not grow afterwards: getCount would report
     * more rows than the arrays hold, and getView would read past their end.
     */
    public CommonSearchListAdapter(Context c, ArrayList<HashMap<String,String>> list) {
        mContext = c;
        dataList = list;
        title = new String[dataList.size()];
        label = new String[dataList.size()];
        category = new String[dataList.size()];
        language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if (language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)) {
            language = "Arabic";
        } else
            language = "English";

        // Every map must hold both keys; a missing one gives null, and calling toString on it
        // throws a NullPointerException.
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String, String> item = dataList.get(i);
            label[i] = item.get("label").toString();
            category[i] = item.get("category").toString();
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
    public View getView(final int position, View view, ViewGroup parent) {
        // Each call inflates a fresh row from R.layout.commonsearchlistview and builds its own
        // Holder.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.commonsearchlistview, null);

        // The row itself takes the tap and runs the listener set below.
        rowView.setClickable(true);
        rowView.setFocusable(true);
        holder.search = (TextView) rowView.findViewById(R.id.commonsearchlabel);
        keyword = ((LandingActivity)mContext).mKeyword;
        String CurrentString = label[position];
        // split takes a regular expression and also matches "in" inside words, so "cars in
        // Vehicles" gives "cars " and " Vehicles". The label must contain "in", because
        // separated[1] is read.
        String[] separated = CurrentString.split("in");
        String s = separated[0];
        String s1 = "in" + separated[1];
        SpannableStringBuilder sb = new SpannableStringBuilder(CurrentString);
        StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
        // The span always starts at 0, wherever the keyword sits in the label: with keyword "car"
        // and label "cars in Vehicles" it covers "car". The label must be at least as long as the
        // keyword, or setSpan throws an IndexOutOfBoundsException.
        sb.setSpan(b, 0, keyword.length() + 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        holder.search.setText(sb);
        // position is final, so the listener reads this row's entries in the label and category
        // arrays when it is tapped.
        rowView.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {
                                           LandingActivity ac = (LandingActivity) mContext;
                                           // The four pairs go to the activity before any view
                                           // changes or the fragment swap. The key is read from
                                           // mKeyword at tap time, so it can differ from the
                                           // keyword used to bold the row when it was drawn.
                                           ac.createMJSON("language", language);
                                           ac.createMJSON("key",ac.mKeyword);
                                           ac.createMJSON("category",category[position]);
                                           ac.createMJSON("category_name",label[position]);

                                           // Each view fetched here that is then used has no null
                                           // check, apart from myProfileFragmentContainer, so the
                                           // activity's layout must contain all of these ids.
                                           LinearLayout ll = (LinearLayout) ac.findViewById(R.id.trends);
                                           LinearLayout ll1 = (LinearLayout) ac.findViewById(R.id.adnear);
                                           FrameLayout ll2 = (FrameLayout) ac.findViewById(R.id.ctnr3);

                                           ll.setVisibility(View.GONE);
                                           ll1.setVisibility(View.GONE);
                                           ll2.setVisibility(View.GONE);

                                           FrameLayout layout2 = (FrameLayout) ac.findViewById(R.id.ctnr2);
                                           FrameLayout layout3 = (FrameLayout) ac.findViewById(R.id.ctnr3);
                                           FrameLayout layout4 = (FrameLayout) ac.findViewById(R.id.ctnr4);
                                           LinearLayout blanklinear = (LinearLayout) ac.findViewById(R.id.blanklinear);

                                           blanklinear.setVisibility(View.GONE);
                                           layout2.setVisibility(View.GONE);
                                           layout3.setVisibility(View.GONE);
                                           layout4.setVisibility(View.GONE);
                                           ScrollView sview = (ScrollView) ac.findViewById(R.id.scrolllayout);
                                           sview.setVisibility(View.GONE);
                                           FrameLayout layout0 = (FrameLayout) ac.findViewById(R.id.ctnr0);
                                           // ctnr0 is made visible because the FiltResultFragment
                                           // is placed into it at the end of this handler.
                                           layout0.setVisibility(View.VISIBLE);
                                           appBarLayout = (AppBarLayout) ac.findViewById(R.id.applayout);
                                           LinearLayout topland = (LinearLayout) ac.findViewById(R.id.landtop);
                                           LinearLayout postadcat = (LinearLayout) ac.findViewById(R.id.postadcat);
                                           LinearLayout postadsubcat = (LinearLayout) ac.findViewById(R.id.postadsubcat);
                                           LinearLayout sortlayout = (LinearLayout) ac.findViewById(R.id.sortlayout);
                                           RelativeLayout sortrellayout = (RelativeLayout) ac.findViewById(R.id.relativeLayout1);

                                           sortrellayout.setVisibility(View.GONE);
                                           postadcat.setVisibility(View.GONE);
                                           topland.setVisibility(View.GONE);
                                           postadsubcat.setVisibility(View.GONE);
                                           // The sort bar is shown here and the filter bar below,
                                           // while the other panels of the landing screen are
                                           // hidden.
                                           sortlayout.setVisibility(View.VISIBLE);
                                           LinearLayout adsnear = (LinearLayout) ac.findViewById(R.id.adsnear);
                                           LinearLayout trendingads = (LinearLayout) ac.findViewById(R.id.trendingads);
                                           LinearLayout favads = (LinearLayout) ac.findViewById(R.id.favads);
                                           LinearLayout aboutlayout = (LinearLayout) ac.findViewById(R.id.aboutus);
                                           LinearLayout savedsearch = (LinearLayout) ac.findViewById(R.id.savedsearchads);
                                           LinearLayout locationlayout = (LinearLayout) ac.findViewById(R.id.locationlayout);
                                           LinearLayout myads = (LinearLayout) ac.findViewById(R.id.myads);
                                           LinearLayout searchlayout = (LinearLayout) ac.findViewById(R.id.searchlayout);
                                           RelativeLayout filterlayout = (RelativeLayout) ac.findViewById(R.id.filterlayout);
                                           LinearLayout filterapplayout = (LinearLayout) ac.findViewById(R.id.filterapplayout);
                                           LinearLayout changepwdlayout = (LinearLayout) ac.findViewById(R.id.changepwdlayout);

                                           changepwdlayout.setVisibility(View.GONE);
                                           sortrellayout.setVisibility(View.GONE);
                                           filterlayout.setVisibility(View.VISIBLE);
                                           filterapplayout.setVisibility(View.GONE);
                                           sortrellayout.setVisibility(View.GONE);
                                           blanklinear.setVisibility(View.GONE);
                                           searchlayout.setVisibility(View.GONE);
                                           myads.setVisibility(View.GONE);
                                           LinearLayout adslistlayout = (LinearLayout) ac.findViewById(R.id.adslist);
                                           adslistlayout.setVisibility(View.GONE);
                                           locationlayout.setVisibility(View.GONE);
                                           frameLayoutprofileFragmentContainer = (FrameLayout) ac.findViewById(R.id.profileFragmentContainer);
                                           frameLayoutmyProfileFragmentContainer = (FrameLayout) ac.findViewById(R.id.myProfileFragmentContainer);

                                           // This container is null-checked, so the activity's
                                           // layout may leave it out.
                                           if (frameLayoutmyProfileFragmentContainer != null) {
                                               frameLayoutmyProfileFragmentContainer.setVisibility(View.GONE);
                                           }
                                           appBarLayout.setVisibility(View.VISIBLE);

                                           if (frameLayoutmyProfileFragmentContainer != null) {
                                               frameLayoutmyProfileFragmentContainer.setVisibility(View.GONE);
                                           }
                                           aboutlayout.setVisibility(View.GONE);
                                           savedsearch.setVisibility(View.GONE);
                                           favads.setVisibility(View.GONE);
                                           postadcat.setVisibility(View.GONE);
                                           postadsubcat.setVisibility(View.GONE);
                                           topland.setVisibility(View.GONE);
                                           trendingads.setVisibility(View.GONE);
                                           adsnear.setVisibility(View.GONE);

                                           // replace removes whatever fragment is in ctnr0 before
                                           // adding the new one. commit schedules the change on
                                           // the main thread rather than running it at once, and
                                           // no back-stack entry is added, so Back does not undo
                                           // the swap.
                                           FiltResultFragment f = new FiltResultFragment();
                                           FragmentTransaction ft = ac.getSupportFragmentManager().beginTransaction();
                                           ft.replace(R.id.ctnr0, f);
                                           ft.commit();
                                       }
                                   }
        );
        return rowView;
    }

}
