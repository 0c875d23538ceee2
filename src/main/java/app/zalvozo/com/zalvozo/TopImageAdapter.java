/*
 * Shows up to nine category tiles in a grid, built from a list of maps that each hold an id, an
 * icon path and a name. The constructor copies those three values into parallel arrays indexed by
 * position, and getView reads them to bind an icon and caption to each tile. Tapping the tile at
 * position 8 asks LandingActivity to clean up. Any other tile stores its category in the activity,
 * switches the activity's visible sections to the results view and puts a FiltResultFragment in
 * ctnr0. The adapter's Context must be a LandingActivity, since the click handler casts it to one.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class TopImageAdapter extends BaseAdapter {
    /**
     * Source rows. Their count sizes the three parallel arrays below and, capped at nine, the
     * number of tiles.
     */
    ArrayList<HashMap<String, String>> dataList;
    private Context mContext;
    public String[] mobimages;
    public String[] catname;
    /**
     * Shared by all tiles: getView overwrites it for each position just before loading, so it
     * holds the URL of the last bound tile.
     */
    public String photourl;
    public String mobDefaultImage;
    public String[] id;
    AppBarLayout appBarLayout;
    LandingActivity ac;
    FrameLayout frameLayoutprofileFragmentContainer;
    FrameLayout frameLayoutmyProfileFragmentContainer;
    /**
     * Base URL with one trailing slash removed; icon paths are appended to it as they stand.
     */
    public String baseUrl1;
    public TopImageAdapter(Context mContext, ArrayList<HashMap<String, String>> dataList, String mobDefaultImage, String baseUrl) {
        this.mobDefaultImage = mobDefaultImage;
        // Only a single trailing slash is dropped: a base of "B/" becomes "B", so an icon path
        // "/i.png" later yields "B/i.png".
        if(baseUrl.endsWith("/")) {
            this.baseUrl1 = baseUrl.substring(0, baseUrl.length() - 1);
        } else {
            this.baseUrl1 = baseUrl;
        }
        this.mContext = mContext;
        this.dataList = dataList;
        this.id = new String[dataList.size()];
        this.mobimages = new String[dataList.size()];
        this.catname = new String[dataList.size()];

            // Each map must hold the keys id, mobile_icon and category_name; a missing key makes
            // toString fail on null and aborts construction.
            for (int i = 0; i < this.dataList.size(); i++) {
                HashMap<String, String> map = this.dataList.get(i);
                this.id[i] = map.get("id").toString();
                this.mobimages[i] = map.get("mobile_icon").toString();
                this.catname[i] = map.get("category_name").toString();
                Log.i("id", id[i]);
                Log.i("image", mobimages[i]);
                Log.i("catname", catname[i]);
                // the ninth tile is the "more" entry
                if (i == 8) {
                    // Only the caption at index 8 changes. getView loads the bundled more drawable
                    // for this tile instead of the server icon, and the click handler never reads
                    // this row's id.
                    catname[i] = mContext.getString(R.string.more);
                }
            }
    }
    /**
     * Caps the grid at nine tiles: 12 rows give 9 and 5 rows give 5. With fewer than nine rows no
     * more tile appears, since only position 8 has that role.
     */
    public int getCount() {
        return (dataList.size()<9) ? dataList.size() : 9;
    }
    /**
     * Items are not exposed by position; getItem returns null for every position.
     */
    public Object getItem(int position) {
        return null;
    }
    /**
     * Every item id is 0.
     */
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Binds one tile's icon and caption and installs the click handler that opens results for that
     * position.
     */
    public View getView(final int position, View grid, ViewGroup parent) {
        View gridView;
        ViewHolder holder;
        // A recycled view is reused only when it carries a ViewHolder tag; otherwise a fresh
        // grid_single layout is inflated and given its padding and border.
        if (grid != null && grid.getTag() != null) {
            gridView = grid;
            holder = (ViewHolder) gridView.getTag();
        } else {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.grid_single, null);
            holder.textView = (TextView) gridView.findViewById(R.id.grid_text);
            holder.imageView = (ImageView) gridView.findViewById(R.id.grid_image);
            holder.imageView.setPadding(8,8,8,8);
            gridView.setBackgroundResource(R.drawable.grid_items_border);
        }
        // The literal text "null" and the empty string both count as no icon, so those tiles fall
        // back to the server's default image. Other paths are appended to the trimmed base URL.
        if(!mobimages[position].equals("null") && !mobimages[position].equals("")) {
            photourl = baseUrl1 + mobimages[position];
        }
        else{
            photourl = mobDefaultImage;
        }
        // Position 8 shows the bundled more drawable, whatever URL was computed above.
        if (position == 8){
            Picasso.with(mContext)
                    .load(R.drawable.more)
                    .into(holder.imageView);
        }
        else
        Picasso.with(mContext)
                .load(photourl)
                .into(holder.imageView);
        holder.textView.setText(catname[position]);
        // A new listener is set on every bind, replacing the previous one, so a recycled view acts
        // for its current position.
        gridView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity's attribute list is cleared on every tap, including a tap on the
                // more tile.
                LandingActivity.attribList = null;
                ac = (LandingActivity) mContext;
                final TextView sortcaptiontxt = (TextView)ac.findViewById(R.id.sortcaptiontxt);
                final ImageButton sortcaptionimg = (ImageButton)ac.findViewById(R.id.sortcaptionimg);
                // Both the caption image and the caption text open the activity's location list.
                sortcaptionimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ac.locationListOnTxtClick();
                    }
                });
                SharedPreferences pref = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
                String loctxt = pref.getString("location","");
                // Only the part before the first comma of the stored location is shown: "Town,
                // Region" shows "Town". With no stored location the select-location prompt
                // appears.
                if(loctxt != null && !loctxt.equals("")) {
                    String[] trimloc = loctxt.split(",");
                    String trimlocnew = trimloc[0];
                    sortcaptiontxt.setText(trimlocnew);
                }
                else{
                    sortcaptiontxt.setText(mContext.getString(R.string.select_loc));
                }
                sortcaptiontxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ac.locationListOnTxtClick();
                    }
                });
                // The more tile hands over to cleanUp and skips the results view below.
                if (position == 8){
                    ac.cleanUp();
                }
                else {
                    // The chosen category's id and name are recorded in the activity under the
                    // category and category_name keys.
                    ac.createMJSON("category", id[position]);
                    ac.createMJSON("category_name", catname[position]);
                    // Each bottom bar button is reset to its plain icon.
                    ImageButton btn1 = (ImageButton) ac.findViewById(R.id.btn_browse);
                    btn1.setImageResource(R.drawable.browse);
                    ImageButton btn2 = (ImageButton) ac.findViewById(R.id.btn_fav);
                    btn2.setImageResource(R.drawable.fav);
                    ImageButton btn = (ImageButton) ac.findViewById(R.id.btn_profile);
                    btn.setImageResource(R.drawable.profile);
                    ImageButton btn3 = (ImageButton) ac.findViewById(R.id.btn_location);
                    btn3.setImageResource(R.drawable.location);

                    // Landing sections are hidden while ctnr0, the sort bar and the filter bar are
                    // made visible, so the results container and its bars remain shown among these
                    // sections.
                    LinearLayout ll = (LinearLayout) ac.findViewById(R.id.trends);
                    LinearLayout ll1 = (LinearLayout) ac.findViewById(R.id.adnear);
                    FrameLayout ll2 = (FrameLayout) ac.findViewById(R.id.ctnr3);
                    ll.setVisibility(View.GONE);
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.GONE);


                    FrameLayout ln2 = (FrameLayout) ac.findViewById(R.id.ctnr2);
                    FrameLayout ln3 = (FrameLayout) ac.findViewById(R.id.ctnr3);
                    FrameLayout ln4 = (FrameLayout) ac.findViewById(R.id.ctnr4);
                    LinearLayout blanklinear = (LinearLayout) ac.findViewById(R.id.blanklinear);
                    blanklinear.setVisibility(View.GONE);
                    ln2.setVisibility(View.GONE);
                    ln3.setVisibility(View.GONE);
                    ln4.setVisibility(View.GONE);
                    LinearLayout topland = (LinearLayout) ac.findViewById(R.id.landtop);
                    LinearLayout postadcat = (LinearLayout) ac.findViewById(R.id.postadcat);
                    LinearLayout postadsubcat = (LinearLayout) ac.findViewById(R.id.postadsubcat);
                    LinearLayout sortlayout = (LinearLayout) ac.findViewById(R.id.sortlayout);
                    RelativeLayout sortrellayout = (RelativeLayout) ac.findViewById(R.id.relativeLayout1);
                    LinearLayout adslistlayout = (LinearLayout) ac.findViewById(R.id.adslist);
                    ScrollView sview = (ScrollView) ac.findViewById(R.id.scrolllayout);
                    FrameLayout ln0 = (FrameLayout) ac.findViewById(R.id.ctnr0);
                    sview.setVisibility(View.GONE);
                    ln0.setVisibility(View.VISIBLE);
                    adslistlayout.setVisibility(View.GONE);
                    sortrellayout.setVisibility(View.VISIBLE);
                    postadcat.setVisibility(View.GONE);
                    topland.setVisibility(View.GONE);
                    postadsubcat.setVisibility(View.GONE);
                    sortlayout.setVisibility(View.VISIBLE);
                    appBarLayout = (AppBarLayout) ac.findViewById(R.id.applayout);
                    postadcat.setVisibility(View.GONE);
                    topland.setVisibility(View.GONE);
                    postadsubcat.setVisibility(View.GONE);
                    LinearLayout changepwdlayout = (LinearLayout) ac.findViewById(R.id.changepwdlayout);
                    changepwdlayout.setVisibility(View.GONE);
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
                    filterlayout.setVisibility(View.VISIBLE);
                    filterapplayout.setVisibility(View.GONE);
                    blanklinear.setVisibility(View.GONE);
                    searchlayout.setVisibility(View.GONE);
                    myads.setVisibility(View.GONE);
                    locationlayout.setVisibility(View.GONE);
                    frameLayoutprofileFragmentContainer = (FrameLayout) ac.findViewById(R.id.profileFragmentContainer);
                    frameLayoutmyProfileFragmentContainer = (FrameLayout) ac.findViewById(R.id.myProfileFragmentContainer);
                    // The my-profile container may be absent from the layout, so it is checked for
                    // null before it is hidden.
                    if(frameLayoutmyProfileFragmentContainer != null) {
                        frameLayoutmyProfileFragmentContainer.setVisibility(View.GONE);
                    }
                    appBarLayout.setVisibility(View.VISIBLE);

                    if(frameLayoutmyProfileFragmentContainer != null) {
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
                    // The results fragment replaces whatever is in ctnr0, and the back stack entry
                    // named filtcat lets Back return to the previous content.
                    FiltResultFragment f = new FiltResultFragment();
                    FragmentTransaction ft = ac.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.ctnr0, f);
                    ft.addToBackStack("filtcat");
                    ft.commit();
                }
            }
        });
        return gridView;
    }
    /**
     * Holds a tile's image and caption views so a reused view need not look them up again.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }
}
