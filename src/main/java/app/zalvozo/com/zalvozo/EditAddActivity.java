package app.zalvozo.com.zalvozo;

/**
 * Edits the ad of the "adID" extra: the post screen, which then loads the site's update page for
 * that ad, with the same pickers.
 */
public class EditAddActivity extends PostAddWebViewActivity {
}
