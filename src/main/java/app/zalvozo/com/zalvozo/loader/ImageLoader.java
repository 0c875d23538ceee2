/*
 * Only stores the context it is given; it has no other state or methods.
 */
package app.zalvozo.com.zalvozo.loader;

import android.content.Context;

/**
 * Held by the chat adapters, which load their images with Picasso.
 */
public class ImageLoader {

    Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }
}
