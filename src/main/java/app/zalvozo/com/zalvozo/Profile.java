/*
 * Shows a profile menu: it inflates its layout, binds four icon views and nine text entries to
 * fields, and registers the fragment itself as the click listener for all of them. onClick matches
 * the clicked view's id against those fields and replaces the host activity's
 * myProfileFragmentContainer with the matching fragment in a support fragment transaction. The
 * name and add entries open nothing. The host activity must implement
 * OnFragmentInteractionListener; onAttach checks this and throws if it does not, and onDetach
 * clears the reference.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * interface.
 */
public class Profile extends Fragment  implements View.OnClickListener {

    // Profile Fields
    ImageView profileCallImageView;
    ImageView profileFacebookImageView;
    ImageView profileGoogleImageView;
    ImageView profileEmailImageView;

    /**
     * These fields are set in onCreateView and read in onClick, so onClick depends on the view
     * having been created.
     */
    TextView profileNameTextView;
    TextView profileAddTextView;
    TextView profileProfileTextView;
    TextView profileFavoritesTextView;
    TextView profileChatsTextView;
    TextView profileSavedSearchTextView;
    TextView profileFeedbackTextView;
    TextView profileAboutTextView;
    TextView profileLogoutTextView;

    /**
     * The host activity cast in onAttach; it is null after onDetach, which is why onButtonPressed
     * checks it.
     */
    private OnFragmentInteractionListener mListener;

    public Profile() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Profile.
     */
    public static Profile newInstance() {
        Profile fragment = new Profile();
        // The bundle stays empty and none of this fragment's code reads its arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Get all profile fields
        profileCallImageView = (ImageView) view.findViewById(R.id.profileCallImageView);
        profileFacebookImageView = (ImageView) view.findViewById(R.id.profileFacebookImageView);
        profileGoogleImageView = (ImageView) view.findViewById(R.id.profileGoogleImageView);
        profileEmailImageView = (ImageView) view.findViewById(R.id.profileMailImageView);

        profileNameTextView = (TextView) view.findViewById(R.id.profileNameTextView);
        profileAddTextView = (TextView) view.findViewById(R.id.profileMyAddTextView);
        profileProfileTextView = (TextView) view.findViewById(R.id.profileMyProfileTextView);
        profileFavoritesTextView = (TextView) view.findViewById(R.id.profileMyFavoritesTextView);
        profileChatsTextView = (TextView) view.findViewById(R.id.profileMyChatsTextView);
        profileSavedSearchTextView = (TextView) view.findViewById(R.id.profileMySavedSearchesTextView);
        profileFeedbackTextView = (TextView) view.findViewById(R.id.profileFeedbackAndSupportTextView);
        profileAboutTextView = (TextView) view.findViewById(R.id.profileAboutTextView);
        profileLogoutTextView = (TextView) view.findViewById(R.id.profileLogoutTextView);
        // This line and the listener calls below dereference every looked-up view with no null
        // check, so each id must exist in fragment_profile.
        Log.d("Profile***", profileAboutTextView.getText().toString());

        // Listeners for ImageView
        profileCallImageView.setOnClickListener(this);
        // One listener, this fragment, serves all thirteen views, and onClick tells them apart
        // only by view id.
        profileFacebookImageView.setOnClickListener(this);
        profileGoogleImageView.setOnClickListener(this);
        profileEmailImageView.setOnClickListener(this);

        // Listeners for TextView
        profileNameTextView.setOnClickListener(this);
        profileAddTextView.setOnClickListener(this);
        profileProfileTextView.setOnClickListener(this);
        profileFavoritesTextView.setOnClickListener(this);
        profileChatsTextView.setOnClickListener(this);
        profileSavedSearchTextView.setOnClickListener(this);
        profileFeedbackTextView.setOnClickListener(this);
        profileAboutTextView.setOnClickListener(this);
        profileLogoutTextView.setOnClickListener(this);

        return view;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // The URI is forwarded only while the fragment is attached to its host.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that lacks the interface fails at once with a RuntimeException
        // naming that activity.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The transaction runs on the host activity's fragment manager, so the target container id
        // must exist in the activity's layout rather than in this fragment's view.
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();

        // The name and add entries queue no operation, so the commit at the end commits an empty
        // transaction.
        if(id == profileNameTextView.getId() || id == profileAddTextView.getId()){

        }
        else if(id == profileProfileTextView.getId()){
            // Each opened fragment replaces the previous one in the landing layout's
            // myProfileFragmentContainer.
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new MyProfile());
        }
        else if(id == profileFavoritesTextView.getId()){
            // The favorites, chats, saved-search and feedback entries all open a new
            // FavAdFragment.
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new FavAdFragment());
        }
        else if(id == profileChatsTextView.getId()){
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new FavAdFragment());
        }
        else if(id == profileSavedSearchTextView.getId()){
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new FavAdFragment());
        }
        else if(id == profileFeedbackTextView.getId()){
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new FavAdFragment());
        }
        else if(id == profileAboutTextView.getId()){

            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new AboutFragment());
        }
        else if(id == profileCallImageView.getId()){
            // Each of the four contact icons opens a new AboutFragment, the same as the About
            // entry.
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new AboutFragment());
        }
        else if(id == profileFacebookImageView.getId()){
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new AboutFragment());
        }
        else if(id == profileGoogleImageView.getId()){
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new AboutFragment());
        }
        else if(id == profileEmailImageView.getId()){
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new AboutFragment());
        }
        else if(id == profileLogoutTextView.getId()){
            // Logout shows the same AboutFragment as the branches above.
            fragmentTransaction.replace(R.id.myProfileFragmentContainer, new AboutFragment());
        }
        // The transaction is never added to the back stack, so pressing back does not undo the
        // replace.
        if (fragmentTransaction != null) {
            fragmentTransaction.commit();
        }
    }
}
