/*
 * Lets the user edit a listing filter and returns it as JSON. onCreate reads the "query" extra,
 * and initLayout parses it into jObject, which every handler here reads and writes. Row 0 of the
 * left list is the location, row 1 the category, and later rows are attributes. Clicking a row
 * swaps the right pane between a location or category picker and an editor for one attribute. The
 * fetch tasks are started from here, and the populate methods that take a TResponse parse fetched
 * JSON into lists. The filter button sends jObject back under "response" and copies the attribute
 * rows into LandingActivity.attribList.
 */
package app.zalvozo.com.zalvozo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.adapter.AttributeslistAdapter;
import app.zalvozo.com.zalvozo.adapter.FilterCategorieslistAdapter;
import app.zalvozo.com.zalvozo.adapter.FilterLocationlistAdapter;
import app.zalvozo.com.zalvozo.async.GetCategoriesTask;
import app.zalvozo.com.zalvozo.async.GetFilterAttributesTask;
import app.zalvozo.com.zalvozo.async.GetFilterLocationTask;
import app.zalvozo.com.zalvozo.models.AttributesVO;
import app.zalvozo.com.zalvozo.models.CategoriesVO;
import app.zalvozo.com.zalvozo.models.ResponsePojo;
import app.zalvozo.com.zalvozo.models.TResponse;
import app.zalvozo.com.zalvozo.utils.LocationVO;
import app.zalvozo.com.zalvozo.utils.Utility;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends AppCompatActivity {

    /**
     * Set to this before super.onCreate, so adapters, tasks and preference reads built later in
     * onCreate can use it.
     */
    public Context mContext;
    public WebView mWebView;
    View view;
    ArrayList<LocationVO> locList;
    ArrayList<CategoriesVO> catList;

    FilterLocationlistAdapter lAdapter;
    FilterCategorieslistAdapter cAdapter;
    AttributeslistAdapter attribAdapter;
    /**
     * Category label shown on the category row and pane header; null means none is chosen, and
     * showCategories then shows the select_categories prompt.
     */
    String CategoryName = null;
    String locationName =null;
    String minPrice;
    String maxPrice;
    /**
     * The filter under construction. It starts empty, is replaced when the query parses, and
     * collects "loc", "location_name", "category", "category_name", the price bounds and
     * "attributes" as the user edits.
     */
    JSONObject jObject = new JSONObject();
    JSONArray jsonarray;
    String queryString;
    String language;
    Button filterbutton;
    ArrayList<HashMap<String, String>> arraylist;
    CategoriesVO categories;
    /**
     * How many sub-category levels setCategory has gone down, reset to 0 by the clear button and
     * passed to Utility.getCategoryLevel in setPreviousCategory.
     */
    int categoryIndex = 0;
    ImageButton filterbackbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    // Assigned before anything else so the views and tasks set up below never see a null context.
    mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        filterbutton=(Button)findViewById(R.id.filterbutton);
        filterbackbtn=(ImageButton)findViewById(R.id.filterbackbtn);
        // Without a "query" extra, initLayout never runs, so attribAdapter stays null and the list
        // has no adapter or click handler.
        if(getIntent().hasExtra("query")) {
            queryString = getIntent().getStringExtra("query");
            Log.e("queryString",queryString);
            initLayout();
        }
        filterbackbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             FilterActivity.this.finish();
            }
        });

        // Builds the result from jObject. If attribAdapter is null, getDataList throws inside the
        // try; the exception is only logged, and the result still carries whatever jObject already
        // holds.
        filterbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilterActivity.this,LandingActivity.class);
                try{
                    // The price bounds come from the minPrice and maxPrice fields, not from an
                    // attribute row; the price watchers set them to null when a box is empty, so
                    // an empty box adds no key.
                    if(minPrice!=null) {
                        jObject.put("priceMin", minPrice);
                    }
                    if(maxPrice!=null){
                        jObject.put("priceMax", maxPrice);
                    }
                    JSONObject aObject = new JSONObject();
                    ArrayList<AttributesVO> aList = attribAdapter.getDataList();
                    // Attribute ids become keys, and only rows that have a value are included.
                    for(AttributesVO vo : aList) {
                        if (vo.getValue() != null) {
                            String value = vo.getValue();
                            // Values with a comma become a JSON array and single values stay
                            // strings; "Red,Blue" gives ["Red","Blue"], while "Red" gives "Red".
                            if(vo.getValue().contains(",")){
                                String[] values = value.split(",");
                                JSONArray jsonArray = new JSONArray(Arrays.asList(values));
                                aObject.put(vo.getAttribId(), jsonArray);
                            } else{
                                aObject.put(vo.getAttribId(),value);
                            }
                        }
                    }
                    // "attributes" is written only when at least one row has a value.
                    if (aObject.length() > 0) {
                        jObject.put("attributes", aObject);
                    }
                } catch (Exception e){
                   Log.e("json",e.toString());
                }
                // The result is the whole jObject as a string, so keys read from the incoming
                // query, such as "category_name", go back with the user's edits.
                intent.putExtra("response", jObject.toString());
                setResult(1000, intent);
                // Hands the adapter's rows, location and category rows included, to the static
                // field; initLayout and setPreviousCategory skip the first two entries when they
                // read it back.
                if(attribAdapter != null && attribAdapter.getDataList() != null){
                    LandingActivity.attribList = attribAdapter.getDataList();
                }
                FilterActivity.this.finish();
            }
        });
    }
    /**
     * Must run before any list click or filter press, since it creates attribAdapter and the row
     * click handler. It also reads the query into jObject and ends by opening the location pane.
     */
    public void initLayout(){
        locList = new ArrayList<LocationVO>();
        final ListView lv = (ListView) findViewById(R.id.listView);
        language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        // No saved language, or any value other than the Arabic one, becomes "English". This word
        // is later sent to GetFilterAttributesTask and checked in setPreviousCategory.
        if(language == null){

            language = "English";

        }  else {

            if(language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)) {
                language = "Arabic";
                // For Arabic, the whole window is laid out right to left, and the back button is
                // mirrored horizontally so its arrow still points back.
                ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
                filterbackbtn.setScaleX(-1);
        }  else {

            language = "English";

        }
        }
        final ListView lv2 = (ListView) findViewById(R.id.listViewLocation);
        EditText etSearch = (EditText) findViewById(R.id.locationsearchtxt);
        // Filters the location picker as the user types, using the full locList each time.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Up to three characters show every location. From the fourth on, only names
                // containing the text in any case remain, so "abc" shows all and "abcd" keeps just
                // those matching "abcd".
                if(s == null || s.length() <= 3){
                    lAdapter = new FilterLocationlistAdapter(mContext,locList);
                    lv2.setAdapter(lAdapter);

                }else{
                    ArrayList<LocationVO> temp = new ArrayList<LocationVO>();
                    for(LocationVO vo : locList){
                        if(vo.getLocation().toLowerCase().contains(s.toString().toLowerCase())){
                            temp.add(vo);
                        }
                    }
                    // Replacing the lAdapter field matters: the picker's click handler in
                    // showLocationList reads lAdapter.getItem, so a click maps to a row of the
                    // filtered list.
                    lAdapter = new FilterLocationlistAdapter(mContext,temp);
                    lv2.setAdapter(lAdapter);

                }
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        try {
            // jObject is read from the query here, if there is one; the rest of the screen reads
            // and writes this one object, and the filter button sends it back.
            if(queryString != null){
                jObject = new JSONObject(queryString);
            // The presence of "location" in the query is just a flag: the name shown is the full
            // location string that setLocation saved to the "zalvozo" preferences.
            if (jObject.has("location")) {
                SharedPreferences preferences = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
                locationName = preferences.getString("location", "");
            }

            if (jObject.has("category") && jObject.getString("category").length() > 0) {
                if (jObject.has("category_name")) {
                    CategoriesVO vo = new CategoriesVO();
                    vo.setId(jObject.getString("category"));
                    if (jObject.has("category_name")) {
                        vo.setCategory_name(jObject.getString("category_name"));
                        CategoryName = jObject.getString("category_name");

                    } else {
                        vo.setCategory_name(getString(R.string.select_categories));
                    }
                }
            }
        }
            } catch (Exception e) {
            }
            // Takes the static list minus its first two entries as the attribute rows. A
            // five-entry list gives three attribute rows, at indices 2 to 4; a null list or one
            // with two or fewer entries gives none.
            ArrayList<AttributesVO> temp = new ArrayList<AttributesVO>();
            if(LandingActivity.attribList != null && LandingActivity.attribList.size() > 2) {
                temp = new ArrayList<AttributesVO>(LandingActivity.attribList.subList(2, LandingActivity.attribList.size()));
            }
            // The adapter gets CategoryName and locationName from the query so rows 0 and 1 can
            // show them.
            attribAdapter = new AttributeslistAdapter(mContext,temp,CategoryName,locationName);
            listView.setAdapter(attribAdapter);
            // Row 0 is the location, row 1 the category, the rest are attributes
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if(attribAdapter != null) {
                        if(position == 1) {
                            showCategories();
                        } else if(position == 0) {
                            showLocationList();
                        } else {
                            populateAttributes(position);
                        }
                    }
                    // The handler reads the attribAdapter field when clicked, so it acts on
                    // whichever adapter populateAttributes or the clear button installed last. It
                    // then marks the clicked row as selected.
                    attribAdapter.setSelectedItem(position);
                    attribAdapter.notifyDataSetChanged();
                    Utility.hideSoftInput(FilterActivity.this);
                }
            });
            // The screen always opens on the location pane, which starts a location fetch when
            // locList is still empty.
            showLocationList();
    }
    /**
     * Runs before onCreate and wraps the base context in an "ar" or "en" locale, so every
     * getString and layout in this activity resolves in the saved language. For example,
     * populateAttributes compares a row's name with the localised price string.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        if(language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC)) {
             super.attachBaseContext(MyContextWrapper.wrap(newBase, "ar"));

        }else {
            super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
        }
    }
    /**
     * Handles a fetched attribute list for the chosen category and replaces all rows below
     * location and category with it.
     */
    public void populateAttributes(TResponse<String> response){
        ListView gridView = (ListView) findViewById(R.id.listView);
        try {
            // The retry runs the attribute fetch again with the current language and the
            // "category" now in jObject, or an empty string if there is none.
            if (response.isHasError()) {
                Snackbar.make(findViewById(R.id.listView), "NETWORK ERROR", Snackbar.LENGTH_LONG)
                        .setAction("TRY AGAIN", new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View v) {
                                (new GetFilterAttributesTask(mContext)).execute(language, jObject.optString("category"));
                            }
                        }).show();

            } else {
                ObjectMapper mapper = new ObjectMapper();
                // Jackson maps the body into ResponsePojo with a List<AttributesVO> payload.
                // Without a type hint, Jackson builds that List as an ArrayList, which the cast
                // below relies on.
                ResponsePojo<List<AttributesVO>> ad = mapper.readValue(response.getResponseContent(),
                        new TypeReference<ResponsePojo<List<AttributesVO>>>() {
                        });
                if (ad.getData() != null) {
                    // The new adapter takes the fetched attributes plus the current category and
                    // location labels.
                    attribAdapter = new AttributeslistAdapter(mContext,(ArrayList<AttributesVO>) ad.getData(),CategoryName,locationName);
                    // Row 1, the category, stays highlighted, because this response follows a
                    // category pick.
                    attribAdapter.setSelectedItem(1);
                    attribAdapter.notifyDataSetChanged();
                    gridView.setAdapter(attribAdapter);


                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            if(attribAdapter != null) {
                                if(position == 1) {
                                    showCategories();
                                } else if(position == 0) {
                                    showLocationList();
                                } else {
                                    populateAttributes(position);
                                }
                            }
                            attribAdapter.setSelectedItem(position);
                            attribAdapter.notifyDataSetChanged();
                            Utility.hideSoftInput(FilterActivity.this);
                        }
                    });

                } else {
                    // A reply without data shows its raw body as a short snackbar.
                    showError(response.getResponseContent(), findViewById(R.id.listView));
                }
            }
        } catch (Exception e) {
            // If the body cannot be parsed, the list falls back to the location and category rows
            // alone, still with row 1 selected.
            attribAdapter = new AttributeslistAdapter(mContext,new ArrayList<AttributesVO>(),CategoryName,locationName);
            attribAdapter.setSelectedItem(1);
            gridView.setAdapter(attribAdapter);


            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if(attribAdapter != null) {
                        if(position == 1) {
                            showCategories();
                        } else if(position == 0) {
                            showLocationList();
                        } else {
                            populateAttributes(position);
                        }
                    }
                    attribAdapter.setSelectedItem(position);
                    attribAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Shows the location picker in the shared llLocation pane with its search box and hides the
     * attribute editor.
     */
    public void showLocationList(){
        TextView tvLocation = (TextView) findViewById(R.id.locationtxt);
        findViewById(R.id.svContainer).setVisibility(View.GONE);
        findViewById(R.id.llLocation).setVisibility(View.VISIBLE);
        findViewById(R.id.locationsearchtxt).setVisibility(View.VISIBLE);

        // Removes any click handler the header text may have had.
        tvLocation.setOnClickListener(null);
        tvLocation.setGravity(Gravity.START);
        // The header shows jObject's "location_name" when present and also copies it into
        // locationName; otherwise, or if reading fails, it shows the select_loc prompt.
        try{
            if(jObject.has("location_name")){
                tvLocation.setText(jObject.getString("location_name"));
                locationName = jObject.getString("location_name");
            }else{
                tvLocation.setText(getString(R.string.select_loc));
            }
        }catch (Exception e){
            tvLocation.setText(getString(R.string.select_loc));
        }
        // Once locList has loaded, lAdapter is reused if it exists, so a filtered list from an
        // earlier search stays. With no locations, a fetch starts, and populateLocation stores
        // them and calls back here to draw the list.
        if (locList != null && !locList.isEmpty()) {
            final ListView gridView = (ListView) findViewById(R.id.listViewLocation);
            if(lAdapter == null){
                lAdapter = new FilterLocationlistAdapter(mContext, locList);
            }
            gridView.setAdapter(lAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (locList != null && !locList.isEmpty()) {
                        setLocation((LocationVO)lAdapter.getItem(position));
                    }
                }
            });
        } else {

            (new GetFilterLocationTask(mContext)).execute();
        }
    }
    /**
     * Shows the category picker in the same pane as locations, with the search box hidden and the
     * header set to CategoryName or the prompt.
     */
    public void showCategories(){
        findViewById(R.id.svContainer).setVisibility(View.GONE);
        findViewById(R.id.llLocation).setVisibility(View.VISIBLE);
        findViewById(R.id.locationsearchtxt).setVisibility(View.GONE);
        TextView locationtxt = (TextView)findViewById(R.id.locationtxt);
        if(CategoryName == null){
            locationtxt.setText(getString(R.string.select_categories));
        }else{
            locationtxt.setText(CategoryName);
        }
        locationtxt.setGravity(Gravity.START);
        locationtxt.setVisibility(View.VISIBLE);
        // The clear button drops the category completely. It resets CategoryName, the sub-level
        // count and the picker to the top-level catList, and leaves only the location and category
        // rows in the list.
        findViewById(R.id.btClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryName = null;
                cAdapter = new FilterCategorieslistAdapter(mContext,catList);
                categoryIndex = 0;
                attribAdapter = new AttributeslistAdapter(mContext,new ArrayList<AttributesVO>(),null,locationName);
                ListView listView = ((ListView)findViewById(R.id.listView));
                listView.setAdapter(attribAdapter);
                try {
                    // "category" is removed but "category_name" is set to an empty string, so the
                    // key stays in the returned JSON.
                    jObject.remove("category");
                    jObject.put("category_name", "");
                } catch(Exception e){

                }
                showCategories();
            }
        });
        // When catList is loaded, cAdapter is shown as it is, so after setCategory has gone down a
        // level the picker reopens on that sub-level. With no categories, a fetch starts, and
        // populateCategories stores them and calls back here.
        if (catList != null && !catList.isEmpty()) {
            final ListView gridView = (ListView) findViewById(R.id.listViewLocation);
            if(cAdapter == null){
                cAdapter = new FilterCategorieslistAdapter(mContext, catList);
            }
            gridView.setAdapter(cAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    setCategory(cAdapter.getItem(position));
                }
            });
            // attribAdapter must exist by now; it is created in initLayout, and this method is
            // reached through the row handlers set up there.
            attribAdapter.setSelectedItem(1);
            attribAdapter.notifyDataSetChanged();
            attribAdapter.notifyDataSetInvalidated();
        }else{
            (new GetCategoriesTask(mContext)).execute();
        }
    }


    /**
     * Opens the editor pane for one attribute row and fills llContainer with controls that match
     * the row's type string.
     */
    public void populateAttributes(int position) {
        AttributesVO vo = attribAdapter.getItem(position);
        findViewById(R.id.svContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.llLocation).setVisibility(View.GONE);
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        // The container is emptied first so only the clicked attribute's controls are shown.
        if(llContainer.getChildCount() > 0){
            llContainer.removeAllViews();
        }
        // "Numerical Values" rows named like the localised price string get min and max boxes.
        // Other numeric rows get one number box.
        if(vo.getType().equalsIgnoreCase("Numerical Values")){
            if(vo.getAttribute_name().equalsIgnoreCase(getString(R.string.price))){
                populatePriceValue(position);
            } else {
                populateNumberValue(position);
            }
        } else if(vo.getType().equalsIgnoreCase("Radio Button") || vo.getType().equalsIgnoreCase("Dropdown List") || vo.getType().equalsIgnoreCase("Multiple Values")) {
            // Types other than the numeric and three choice types shown here leave the container
            // empty.
            populateCheckBox(position);
        }
    }
    /**
     * Handles a fetched location list; network errors and unparseable bodies both show a snackbar
     * that retries the fetch.
     */
    public void populateLocation(TResponse<String> response) {
        try {
            if (response.isHasError()) {
                Snackbar.make(findViewById(R.id.listView), "NETWORK ERROR", Snackbar.LENGTH_LONG)
                        .setAction("TRY AGAIN", new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View v) {
                                (new GetFilterLocationTask(mContext)).execute();
                            }
                        }).show();

            } else {
                ObjectMapper mapper = new ObjectMapper();
                ResponsePojo<List<LocationVO>> ad = mapper.readValue(response.getResponseContent(),
                        new TypeReference<ResponsePojo<List<LocationVO>>>() {
                        });
                if (ad.getData() != null) {
                    // locList is replaced whole and the picker redrawn; lAdapter is still used by
                    // showLocationList if it was set earlier.
                    locList = (ArrayList<LocationVO>) ad.getData();
                    showLocationList();

                } else {
                    showError(response.getResponseContent(), findViewById(R.id.listView));
                }
            }
        } catch (Exception e) {
            {
                Snackbar.make(findViewById(R.id.listView), "NETWORK ERROR", Snackbar.LENGTH_LONG)
                        .setAction("TRY AGAIN", new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View v) {
                                (new GetFilterLocationTask(mContext)).execute();
                            }
                        }).show();

            }
        }
    }

    /**
     * Handles a fetched category tree: on success it stores catList and redraws the picker.
     */
    public void populateCategories(TResponse<String> response) {
        try {
            if (response.isHasError()) {
                Snackbar.make(findViewById(R.id.listView), "NETWORK ERROR", Snackbar.LENGTH_LONG)
                        .setAction("TRY AGAIN", new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View v) {
                                (new GetCategoriesTask(mContext)).execute();
                            }
                        }).show();

            } else {
                ObjectMapper mapper = new ObjectMapper();
                ResponsePojo<List<CategoriesVO>> ad = mapper.readValue(response.getResponseContent(),
                        new TypeReference<ResponsePojo<List<CategoriesVO>>>() {
                        });
                if (ad.getData() != null) {
                    // This list is the top level; sub-levels come from each entry's
                    // getSub_category in setCategory.
                    catList = (ArrayList<CategoriesVO>) ad.getData();
                    showCategories();
                } else {
                    showError(response.getResponseContent(), findViewById(R.id.listView));
                }
            }
        } catch (Exception e) {
            Snackbar.make(findViewById(R.id.listView), "NETWORK ERROR", Snackbar.LENGTH_LONG)
                    .setAction("TRY AGAIN", new View.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Shows msg as a short snackbar anchored on view.
     */
    public void showError(String msg, View view){
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Saves the full location and its id to the "zalvozo" preferences, where initLayout reads the
     * name back next time. It then shows and records only the part before the first comma.
     */
    public void setLocation(LocationVO vo){
        SharedPreferences preferences = mContext.getSharedPreferences("zalvozo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("location", vo.getLocation());
        editor.putString("locId",vo.getId());
        // commit writes synchronously, so the values are stored before the screen changes.
        editor.commit();
        TextView locationtxt = (TextView)findViewById(R.id.locationtxt);
        locationtxt.setVisibility(View.VISIBLE);
        // "Area, City" splits into "Area" and " City"; only "Area" is kept for the header,
        // locationName and "location_name".
        String[] trimmedLocation = vo.getLocation().split(",");
        String trimlocnew = trimmedLocation[0];
        locationtxt.setText(trimlocnew);
        locationName = trimlocnew;
        try{
            // The filter gets the id under "loc" and the short name under "location_name".
            jObject.put("loc",vo.getId());
            jObject.put("location_name",trimlocnew);
            // Renames row 0, the location row, to the picked name so the left list shows it. Any
            // failure here, such as an empty adapter, is swallowed after the preferences and
            // header are already updated.
            AttributesVO attributesVO = attribAdapter.getItem(0);
            attributesVO.setAttribute_name(locationName);
            attribAdapter.setItem(attributesVO,0);
            attribAdapter.notifyDataSetChanged();
            attribAdapter.notifyDataSetInvalidated();

        }catch (Exception e){

        }

    }

    /**
     * Records the picked category in CategoryName and jObject and fetches attributes for it. When
     * it has children, it also goes down one level in the picker.
     */
    public void setCategory(CategoriesVO vo) {
        final ListView gridView = (ListView) findViewById(R.id.listViewLocation);
        CategoryName = vo.getCategory_name();
        try {
            TextView locationtxt = (TextView)findViewById(R.id.locationtxt);
            locationtxt.setText(CategoryName);
            locationtxt.setGravity(Gravity.START);
            locationtxt.setVisibility(View.VISIBLE);
            jObject.put("category", vo.getId());
            jObject.put("category_name", vo.getCategory_name());
            // With sub-categories, the picker switches to them and categoryIndex goes up by one; a
            // leaf leaves cAdapter as it was. Picking a parent with two children shows those two
            // and raises the count to 1, and then picking a childless child keeps the same list
            // and the count at 1.
            if (vo.getSub_category() != null && !vo.getSub_category().isEmpty()) {
                cAdapter = new FilterCategorieslistAdapter(mContext,(ArrayList<CategoriesVO>) vo.getSub_category());
                categoryIndex++;
            }
            // Clicks at the new level call setCategory again on the picked child, while catList is
            // loaded.
            gridView.setAdapter(cAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // Every pick, parent or leaf, starts an attribute fetch for the new "category"
                    // id, and populateAttributes then replaces the attribute rows.
                    if (catList != null && !catList.isEmpty()) {
                        setCategory(cAdapter.getItem(position));
                    } else {
                        showCategories();
                    }
                }

            });
            (new GetFilterAttributesTask(mContext)).execute(language,jObject.getString("category"));
        } catch (Exception e){

        }
    }

    /**
     * Rebuilds CategoryName with Utility.getCategoryLevel from the current label, categoryIndex
     * and the given category name, and passes true only for English.
     */
    public void setPreviousCategory(CategoriesVO vo){
        if(language.equalsIgnoreCase("English")){
            CategoryName = Utility.getCategoryLevel(CategoryName,categoryIndex,vo.getCategory_name(),true);
        }else{
            CategoryName = Utility.getCategoryLevel(CategoryName,categoryIndex,vo.getCategory_name(),false);
        }
        try {

            if(LandingActivity.attribList != null && LandingActivity.attribList.size() > 2) {
                ListView listView = (ListView) findViewById(R.id.listView);
                // temp refers to the same list object as LandingActivity.attribList, so the two
                // removals below change that shared list as well.
                ArrayList<AttributesVO> temp = LandingActivity.attribList;
                // Drop the location and category rows
                temp.remove(0);
                temp.remove(0);
                attribAdapter = new AttributeslistAdapter(mContext,temp,CategoryName,locationName);
                listView.setAdapter(attribAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if(attribAdapter != null) {
                            if(position == 1) {
                                showCategories();
                            } else if(position == 0) {
                                showLocationList();
                            } else {
                                populateAttributes(position);
                            }
                        }
                        attribAdapter.setSelectedItem(position);
                        attribAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e){

        }
    }


    /**
     * Shows one numeric box for the row, prefilled with its stored value. Each edit writes the
     * text back to the row, which the filter button reads.
     */
    public void populateNumberValue(final int position){
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        final AttributesVO vo = attribAdapter.getItem(position);
        EditText editText = Utility.inflateEditText(mContext,InputType.TYPE_CLASS_NUMBER,1,vo.getAttribute_name());
        // Only a non-empty stored value is put back into the box.
        if(vo.getValue() != null && vo.getValue().length() > 0){
            editText.setText(vo.getValue());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box stores null, so the filter button leaves this attribute out
                // rather than sending an empty string.
                if(s == null || s.length() < 1){
                    vo.setValue(null);
                    attribAdapter.setItem(vo,position);
                }else{
                    vo.setValue(s.toString());
                    attribAdapter.setItem(vo,position);
                }
            }
        });
        llContainer.addView(editText);
    }

    /**
     * Shows min and max price boxes. Unlike other attributes, they write to the minPrice and
     * maxPrice fields, which the filter button sends as "priceMin" and "priceMax".
     */
    public void populatePriceValue(int position){
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        EditText etMin = Utility.inflateEditText(mContext,InputType.TYPE_CLASS_NUMBER,1,getString(R.string.min_price));
        EditText etMax = Utility.inflateEditText(mContext,InputType.TYPE_CLASS_NUMBER,1,getString(R.string.max_price));
        // The boxes are prefilled from the fields, so reopening the price row shows the earlier
        // bounds.
        if(minPrice != null && minPrice.length() > 0) {
            etMin.setText(minPrice);
        }
        if(maxPrice != null && maxPrice.length() > 0) {
            etMax.setText(maxPrice);
        }
        etMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box resets its bound to null, so the filter button adds no key for
                // it.
                if(s == null || s.length() < 1){
                    minPrice = null;
                }else{
                    minPrice = s.toString();
                }
            }
        });

        etMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s == null || s.length() < 1){
                    maxPrice = null;
                }else{
                    maxPrice = s.toString();
                }
            }
        });

        llContainer.addView(etMin);
        llContainer.addView(etMax);

    }

    /**
     * Checked options are kept as one comma-joined string on the row. Checking "A" and then "B"
     * gives "A,B", and unchecking "A" gives "B"; unchecking the last leaves no value.
     */
    public void populateCheckBox(final int position){
        // Adds one checkbox per entry of the row's getCategory_attrib_values; the same builder
        // serves radio, dropdown and multi-value types, so any number of boxes can be checked.
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        final AttributesVO vo = attribAdapter.getItem(position);
        for(String title : vo.getCategory_attrib_values()){
            CheckBox checkBox = Utility.inflateCheckBox(mContext,title);
            // A box starts checked when its title is one of the stored values, so reopening an
            // attribute shows its earlier picks; this comes before the listener, which would
            // append them again.
            if(vo.getValue() != null && Arrays.asList(vo.getValue().split(",")).contains(title)){
                checkBox.setChecked(true);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    String value = compoundButton.getText().toString();
                    // With no stored value, any change stores just this title.
                    if(vo.getValue() != null){
                        if(vo.getValue().contains(value) && !isChecked){
                            ArrayList<String> values = new ArrayList<String>(Arrays.asList(vo.getValue().split(",")));
                            values.remove(value);
                            vo.setValue(values.isEmpty() ? null : TextUtils.join(",", values));
                        }else if(isChecked){
                            if(vo.getValue() == null){
                                vo.setValue(value);
                            }else{
                                String values = vo.getValue() + "," + value;
                                vo.setValue(values);
                            }
                        }
                    }else{
                        vo.setValue(value);
                    }
                    // Writes the updated row back at its position so getDataList returns the new
                    // value when the filter button runs.
                    attribAdapter.setItem(vo,position);
                }
            });
            llContainer.addView(checkBox);
        }

    }

}
