/*
 * Shows a full-screen filter editor: a list of attributes and, for the selected attribute, input
 * controls built from its type. Each control writes the user's choice into that AttributesVO's
 * value and stores it back through the adapter with setItem. Multiple picks are kept as one
 * comma-joined string, and an unset value is kept as null. Apply builds a JSONObject of every
 * non-null value, keyed by attribute id, and passes it to the host PostAddWebViewActivity.
 * updateAdapter resets all values and shows a new attribute set. populateAttributes rebuilds the
 * editor container on every call.
 */
package app.zalvozo.com.zalvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.zalvozo.com.zalvozo.PostAddWebViewActivity;
import app.zalvozo.com.zalvozo.R;
import app.zalvozo.com.zalvozo.adapter.PostAdsAttributeslistAdapter;
import app.zalvozo.com.zalvozo.models.AttributesVO;
import app.zalvozo.com.zalvozo.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterDialog extends Dialog {

    public Context mContext;
    PostAdsAttributeslistAdapter attribAdapter;
    JSONObject jObject;
    String language;

    View view;

    /**
     * Holds the list first passed in or last given to updateAdapter; Apply reads the adapter's
     * data list instead.
     */
    ArrayList<AttributesVO> aList;

    public FilterDialog(Context context, ArrayList<AttributesVO> aList) {
        super(context, R.style.full_screen_dialog);
        this.mContext = context;
        this.aList = aList;
        setContentView(R.layout.filter_dialog);
        initLayout();
    }

    public void initLayout(){
        ListView listView = (ListView)findViewById(R.id.listView);
        attribAdapter = new PostAdsAttributeslistAdapter(mContext, aList);
        listView.setAdapter(attribAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The editor is rebuilt first; then the row is marked selected, and
                // notifyDataSetChanged redraws the list so the highlight moves.
                populateAttributes(position);
                attribAdapter.setSelectedItem(position);
                attribAdapter.notifyDataSetChanged();
            }
        });

        // Opens on the first attribute's editor so the controls pane is not empty; a null or empty
        // list is skipped.
        if(aList != null && !aList.isEmpty()){
            populateAttributes(0);
        }

        findViewById(R.id.postAddBackImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject aObject = new JSONObject();

                    ArrayList<AttributesVO> aList = attribAdapter.getDataList();
                    // Values come from the adapter because every editor writes its changes back
                    // there through setItem.
                    for(AttributesVO vo : aList) {

                        // skip unset values
                        if (vo.getValue() == null) {
                            continue;
                        }

                        String value = vo.getValue();
                        // Example: "Red,Blue" is put as the JSON array ["Red","Blue"] under its
                        // attribute id, while "5" or a single checkbox pick, which has no comma,
                        // is put as a plain string.
                        if (vo.getValue().contains(",")) {
                            String values[] = value.split(",");
                            JSONArray jsonArray = new JSONArray(Arrays.asList(values));
                            aObject.put(vo.getAttribId(), jsonArray);
                        } else {
                            aObject.put(vo.getAttribId(), value);
                        }
                    }

                    // The host is called only when at least one value is set; with none, the
                    // dialog just closes.
                    if(aObject.length() > 0) {
                        ((PostAddWebViewActivity)mContext).setAttributes(aObject);
                    }

                } catch (Exception e) {
                    // On an exception setAttributes is not reached, so nothing is applied; the
                    // dialog still closes below.
                    Log.e("json", e.toString());
                }

                dismiss();
            }
        });

        // Only the host is told to clear; values already stored in this dialog's attributes stay
        // as they are until updateAdapter resets them.
        findViewById(R.id.btClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PostAddWebViewActivity)mContext).clearAttributes();
            }
        });

    }

    /**
     * Builds the controls for the attribute at position in the shared llContainer, choosing the
     * editor by the attribute's type.
     */
    public void populateAttributes(int position){
        // get AttributesVO
        final AttributesVO vo = attribAdapter.getItem(position);

        // show layout
        findViewById(R.id.svContainer).setVisibility(View.VISIBLE);

        // clear UI
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        // Removes the previous attribute's controls so that only the selected attribute is shown.
        if(llContainer.getChildCount() > 0){
            llContainer.removeAllViews();
        }

        // ui logic
        if (vo.getType().equalsIgnoreCase("Numerical Values")) {
            // Types are matched ignoring case; any other type leaves the container empty. Radio
            // Button and Dropdown List share the radio editor.
            populateNumberValue(position);
        } else if (vo.getType().equalsIgnoreCase("Multiple Values")) {
            populateCheckBox(position);
        } else if (vo.getType().equalsIgnoreCase("Radio Button") || vo.getType().equalsIgnoreCase("Dropdown List")) {
            populateRadioButton(position);
        }
    }

    public void showError(String msg, View view){
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Adds one numeric text field; each edit is written straight back to the attribute.
     */
    public void populateNumberValue(int position){

        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        // get AttributesVO
        final AttributesVO vo = attribAdapter.getItem(position);
        EditText editText = Utility.inflateEditText(mContext, InputType.TYPE_CLASS_NUMBER, 1, vo.getAttribute_name());

        // The stored text is filled in before the watcher is attached, so restoring it does not
        // trigger a write.
        if(vo.getValue() != null) {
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
            public void afterTextChanged(Editable editable) {

                // Cleared text becomes null rather than an empty string, so Apply skips the
                // attribute.
                if(editable == null || editable.length() < 1){
                    // null the value
                    vo.setValue(null);
                    attribAdapter.setItem(vo, position);
                }else {

                    // set back the value
                    vo.setValue(editable.toString());
                    attribAdapter.setItem(vo, position);
                }
            }
        });

        llContainer.addView(editText);
    }

    /**
     * Adds one checkbox per allowed value and keeps the checked labels in value as a comma-joined
     * string.
     */
    public void populateCheckBox(final int position){

        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        // get AttributesVO
        final AttributesVO vo = attribAdapter.getItem(position);

        for(String title : vo.getCategory_attrib_values()) {
            CheckBox checkBox = Utility.inflateCheckBox(mContext, title);
            // Restores checked state from the stored value when the editor is rebuilt, before the
            // listener is set so the restored picks are not appended again.
            if(vo.getValue() != null) {
                // Example: a stored value of "S,M" checks the S and M boxes.
                if(Arrays.asList(vo.getValue().split(",")).contains(title)) {
                    checkBox.setChecked(true);
                }
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    String value = compoundButton.getText().toString();

                    if (vo.getValue() != null) {

                        // Unchecking removes every equal entry from the list: "S,M" with M
                        // unchecked becomes "S", and removing the last entry sets the value to
                        // null.
                        if(vo.getValue().contains(value) && b == false){
                            // drop the unchecked entry from the comma separated list
                            ArrayList<String> parts = new ArrayList<>(Arrays.asList(vo.getValue().split(",")));
                            parts.removeAll(Collections.singleton(value));
                            vo.setValue(parts.isEmpty() ? null : TextUtils.join(",", parts));
                        }else if(b == true){
                            if(vo.getValue() == null){
                                vo.setValue(value);
                            }else{
                                // Checking appends to the end: "S" followed by checking L gives
                                // "S,L".
                                String values = vo.getValue() + "," + value;
                                vo.setValue(values);
                            }
                        }

                    } else {
                        // The first pick, made when no value is stored yet, becomes the whole
                        // value.
                        vo.setValue(value);
                    }

                    // Writes back through the adapter so that Apply sees the change.
                    attribAdapter.setItem(vo, position);
                }
            });


            llContainer.addView(checkBox);
        }
    }

    /**
     * Adds a radio group of the allowed values and keeps the single checked label as the value.
     */
    public void populateRadioButton(final int position){

        LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
        // get AttributesVO
        final AttributesVO vo = attribAdapter.getItem(position);

        RadioGroup radioGroup = Utility.inflateRadioGroup(mContext, vo.getCategory_attrib_values());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // The button is looked up from the group's checked id, and its label becomes the
                // stored value.
                RadioButton radioButton = (RadioButton)radioGroup.findViewById(selectedId);
                String value = radioButton.getText().toString();
                vo.setValue(value);
                attribAdapter.setItem(vo, position);
            }
        });

        // Restores the selection when the editor is rebuilt. Only the button whose label is the
        // stored value is checked.
        if(vo.getValue() != null){
            // The listener is already attached, so checking the matching button here fires it and
            // stores the same value again.
            int count = radioGroup.getChildCount();
            for(int i=0; i<count; i++){
                View o = radioGroup.getChildAt(i);
                if(o instanceof  RadioButton){
                    if(vo.getValue().equals(((RadioButton)o).getText().toString())){
                        ((RadioButton)radioGroup.getChildAt(i)).setChecked(true);
                    }else{
                        ((RadioButton)radioGroup.getChildAt(i)).setChecked(false);
                    }
                }
            }
        }

        llContainer.addView(radioGroup);
    }

    /**
     * Clears every value in the given list, so a new attribute set opens with nothing selected;
     * the first attribute's editor is then shown.
     */
    public void updateAdapter(ArrayList<AttributesVO> aList){

        // clear all selected values
        for(int i=0; i<aList.size(); i++){
           aList.get(i).setValue(null);
        }

        // The list view is looked up again because initLayout keeps it only in a local variable.
        ListView listView = (ListView)findViewById(R.id.listView);
        attribAdapter = new PostAdsAttributeslistAdapter(mContext, aList);
        listView.setAdapter(attribAdapter);

        if(aList != null && !aList.isEmpty()){
            populateAttributes(0);
        }

        this.aList = aList;
    }

}
