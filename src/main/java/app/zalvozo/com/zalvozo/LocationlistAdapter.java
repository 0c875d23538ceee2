/*
 * Backs the location search list. The constructor copies each map's "id" and "location" into two
 * parallel arrays and sets the given label from the stored "location" preference, or to select_loc
 * when none is stored. Each getView call inflates a new row that shows location[position]. Tapping
 * a row saves "location" and "locId" to the "zalvozo" preferences and shows the full name on the
 * label and the part before the first comma on the activity's locationtextView1. It then either
 * restarts LandingActivity, when "locationselectcriteria" is "land", or passes the id and the full
 * location to LandingActivity.updateMJSON and goes back.
 */
package app.zalvozo.com.zalvozo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationlistAdapter extends BaseAdapter {
    /** The Context. */
    private Context mContext;

    /**
     * Same list object the fragment fills; getCount reads its size.
     */
    ArrayList<HashMap<String, String>> dataList;
    /** The String Data. */
    private String[] itemname;
    /** The Integer Data. */
    private Integer[] imgid;
    /**
     * id[i] and location[i] both come from dataList.get(i) and are filled once, in the
     * constructor.
     */
    public String[] id;
    public String[] location;
    /**
     * Read once at construction; the click handler only tests it for "land".
     */
    String locationselectcriteria;
    TextView locationtext,loc1;

    public class Holder{
        TextView location1;
    }

    /**
     *
     * @param context the Context
     * @param arraylist the Array of Objects
     * @param loctxt the TextView showing the selected location
     */

    public LocationlistAdapter(Context context, ArrayList<HashMap<String, String>> arraylist, TextView loctxt) {
        // Save the data to objects.

        loc1 = loctxt;
        mContext = context;

        dataList = arraylist;

        // Both arrays are sized from the list as it is when the adapter is built.
        id = new String[dataList.size()];


        location = new String[dataList.size()];


        SharedPreferences locsahre = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
        String location1 = locsahre.getString("location", "");
        locationselectcriteria = locsahre.getString("locationselectcriteria", "");


        if(!location1.equals("")){
            loc1.setText(location1);
        }
        else{

            loc1.setText(mContext.getString(R.string.select_loc));
        }

        // get the Data from Arraylist
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String, String> resultp = dataList.get(i);
            // Every map must hold non-null "id" and "location" values, or toString() throws
            // NullPointerException.
            id[i] = resultp.get("id").toString();


            location[i] = resultp.get("location").toString();

        }
    }



    public int getCount() {
        // return the number of records
        return dataList.size();
    }


    /**
     * Rows are reached by position in the id and location arrays, not through getItem or
     * getItemId.
     */
    public Object getItem(int position) {
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }


    public View getView(final int position, View view, ViewGroup parent) {
        // Declare Variables
        LayoutInflater inflate;
        inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ignores any recycled view and inflates a new row on each call.
        view = inflate.inflate(R.layout.locationlistview, null);

        view.setClickable(true);
        view.setFocusable(true);

        LocationlistAdapter.Holder holder=new LocationlistAdapter.Holder();

        holder.location1 = (TextView) view.findViewById(R.id.locationname);

        float locationtextsize = Utility.convertPixelsToSp(32, mContext);

        holder.location1.setTextSize(locationtextsize);


        try {

            holder.location1.setText(location[position]);



        }
        catch(Exception ex){}

        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        SharedPreferences share = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = share.edit();
                                        editor.putString("location", location[position]);
                                        editor.putString("locId", id[position]);
                                        // commit() writes synchronously, so the choice is stored
                                        // before the labels change and before navigation.
                                        editor.commit();

                                        loc1.setText(location[position]);

                                        TextView locationtxt = (TextView)((Activity)mContext).findViewById(R.id.locationtextView1);
                                        if(location[position] != null && !location[position].equals("")){
                                            // Only the text before the first comma goes to the
                                            // header: "Marina, City" shows as "Marina".
                                            String[] trimlocs = location[position].split(",");
                                            String trimlocnew = trimlocs[0];


                                            locationtxt.setText(trimlocnew);

                                            // Any other value, including the empty default,
                                            // updates the current LandingActivity in place instead
                                            // of restarting it.
                                            if ("land".equals(locationselectcriteria)) {

                                                Intent i = new Intent(mContext, LandingActivity.class);
                                                mContext.startActivity(i);
                                            } else {

                                                LandingActivity ac = (LandingActivity) mContext;




                                                // The sort caption is optional and is updated only
                                                // when the activity layout contains it.
                                                if (ac.findViewById(R.id.sortcaptiontxt) != null) {
                                                    TextView sortcaptiontxt = (TextView) ac.findViewById(R.id.sortcaptiontxt);
                                                    // Display the Address as text on screen
                                                    sortcaptiontxt.setText(trimlocnew);
                                                }

                                                ac.updateMJSON(id[position], location[position]);
                                                // After the activity receives the new id and
                                                // location, going back leaves the search list.
                                                ac.onBackPressed();
                                            }
                                        }


                                    }
                                }
        );



        // return the view
        return view;
    }


}
