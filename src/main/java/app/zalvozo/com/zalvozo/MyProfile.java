/*
 * Inflates a layout whose root is a TextView and fills it with the user name from CacheUtil. If
 * the stored value equals the empty marker, the layout's own text stays.
 */
package app.zalvozo.com.zalvozo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the signed-in user's name, as stored at sign-in.
 */
public class MyProfile extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must itself be a TextView, or this cast fails.
        TextView name = (TextView) inflater.inflate(R.layout.fragment_my_profile, container, false);
        String userName = CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_NAME);
        if (!userName.equals(CacheUtil.SHARED_PREFERENCE_EMPTY_STRING)) {
            name.setText(userName);
        }
        return name;
    }
}
