/*
 * Static helpers shared across screens. The typeface and colour setters delegate to CacheUtil, the
 * inflate methods build filter inputs in code with the regular typeface, isValidJSON tests a
 * string by parsing it, and getCategoryLevel rebuilds a category path. LIMITCOUNT and LANDSCAPE
 * are mutable statics, so changing one affects every later reader.
 */
package app.zalvozo.com.zalvozo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.CacheUtil;
import app.zalvozo.com.zalvozo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Shared constants, text styles and the small views the filter screens build in code.
 */
public class Utility {

    /** Rows asked for in one page of a list. */
    public static int LIMITCOUNT = 10;
    /** Set by LandingActivity from the current orientation. */
    public static boolean LANDSCAPE = false;

    public static float convertPixelsToSp(float px, Context context) {
        return CacheUtil.convertPixelsToSp(px, context);
    }

    public static Typeface latoRegular(Context context) {
        return CacheUtil.latoRegular(context);
    }

    /**
     * Only the typeface changes; hint, colour and size stay as the layout set them.
     */
    public static void editBeforeLoginStyle(EditText editText, Context context) {
        editText.setTypeface(CacheUtil.latoRegular(context));
    }

    public static void setTextTitleStyle(TextView textView, Context context) {
        textView.setTypeface(CacheUtil.latoBold(context));
    }

    /**
     * Bold typeface plus the colorCyan resource, resolved through ContextCompat so the lookup
     * works on older API levels as well.
     */
    public static void setTextPriceStyle(TextView textView, Context context) {
        textView.setTypeface(CacheUtil.latoBold(context));
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorCyan));
    }

    public static void setTextLocationStyle(TextView textView, Context context) {
        textView.setTypeface(CacheUtil.latoRegular(context));
    }

    public static void hideSoftInput(Activity activity) {
        // getCurrentFocus is null when no view has focus, and then nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * No id or layout params are set here; the returned view is not yet in any parent.
     */
    public static EditText inflateEditText(Context context, int inputType, int lines, String hint) {
        EditText editText = new EditText(context);
        editText.setInputType(inputType);
        editText.setLines(lines);
        editText.setHint(hint);
        editText.setTypeface(CacheUtil.latoRegular(context));
        return editText;
    }

    public static CheckBox inflateCheckBox(Context context, String title) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(title);
        checkBox.setTypeface(CacheUtil.latoRegular(context));
        return checkBox;
    }

    public static RadioGroup inflateRadioGroup(Context context, List<String> values) {
        RadioGroup radioGroup = new RadioGroup(context);
        for (String value : values) {
            RadioButton radioButton = new RadioButton(context);
            // Each button gets a freshly generated id, which RadioGroup uses to keep only one
            // checked. An empty values list gives an empty group.
            radioButton.setId(View.generateViewId());
            radioButton.setText(value);
            radioButton.setTypeface(CacheUtil.latoRegular(context));
            radioGroup.addView(radioButton);
        }
        return radioGroup;
    }

    /**
     * Tries an object first and an array only when that fails. For example, "[1,2]" passes through
     * the second parser, while "abc" fails both and returns false.
     */
    public static boolean isValidJSON(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }

    /**
     * A category path reads "Vehicles > Cars" in English and "Vehicles < Cars" in Arabic. The
     * first index levels of name are kept and picked is added as the next level.
     */
    public static String getCategoryLevel(String name, int index, String picked, boolean english) {
        String separator = english ? " > " : " < ";
        StringBuilder level = new StringBuilder();
        if (name != null) {
            // Pattern.quote makes the separator match literally. For example, name "A > B > C"
            // with index 1, picked "X" and english gives "A > X". Index 0 or a null name gives
            // just "X". An index past the last level keeps every level, so "A > B" with index 5
            // gives "A > B > X".
            String[] parts = name.split(Pattern.quote(separator));
            for (int i = 0; i < index && i < parts.length; i++) {
                level.append(parts[i]).append(separator);
            }
        }
        return level.append(picked).toString();
    }
}
