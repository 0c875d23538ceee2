/*
 * Binds ChatItem messages to RecyclerView rows drawn as chat bubbles. onCreateViewHolder inflates
 * a row, and MyViewHolder looks up its views and sets their typefaces once. onBindViewHolder then
 * fills the row for each position. It chooses image or text content and an optional date. It sets
 * alignment, background and tick by comparing the sender id with the current user id read in the
 * constructor. The tick is blue only for a "Read" status, and update swaps the list without
 * notifying, so a redraw needs a separate notify call.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.dummy.ChatItem;
import app.zalvozo.com.zalvozo.loader.ImageLoader;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatRecyclerViewAdapter extends RecyclerView.Adapter<ChatRecyclerViewAdapter.MyViewHolder> {
    private List<ChatItem> ChatItemList;
    int padding=100;
    public String READ_STATUS_READ = "Read";
    public String READ_STATUS_UNREAD = "Unread";
    float textViewSize;
    Context context;
    /**
     * Read once at construction from CacheUtil; every bind compares it with the item's fromUserId.
     */
    String  userId;
    int colorBlueLight,lightCyanColor;
    private ImageLoader mLoader;



    /**
     * Padding and text size are resolved once here instead of on each bind. The list is held by
     * reference, not copied.
     */
    public ChatRecyclerViewAdapter(Context context, List<ChatItem> ChatItemList) {
        this.ChatItemList = ChatItemList;
        this.context=context;
        userId=CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_ID);
        padding= (int)context.getResources().getDimension(R.dimen.chat_recycler_view_item_padding);

        colorBlueLight= ContextCompat.getColor(context,R.color.colorBlueLight);
        lightCyanColor= ContextCompat.getColor(context,R.color.colorCyanLight);

        mLoader = new ImageLoader(context);
        textViewSize = CacheUtil.convertPixelsToSp(28,context);
    }

    /**
     * The lookups and typeface setting run once per inflated row rather than once per bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView chatMessageTextView;
        public TextView chatDateTextView;
        public ImageView chatTickImageView;
        public ImageView chatMessageImageView;
        public LinearLayout chatLinearLayout;
        public RelativeLayout chatRelativeLayout;

        public MyViewHolder(View view) {
            super(view);
            chatMessageTextView = (TextView) view.findViewById(R.id.chatMessageTextView);
            chatDateTextView = (TextView) view.findViewById(R.id.chatDateTextView);
            chatTickImageView = (ImageView) view.findViewById(R.id.chatTickImageView);
            chatMessageImageView = (ImageView) view.findViewById(R.id.chatMessageImageView);
            chatLinearLayout = (LinearLayout) view.findViewById(R.id.chatLinearLayout);
            chatRelativeLayout = (RelativeLayout) view.findViewById(R.id.chatRelativeLayout);
            //update typeface
            chatDateTextView.setTypeface(CacheUtil.latoRegular(context));
            chatMessageTextView.setTypeface(CacheUtil.latoRegular(context)); 
            chatDateTextView.setTypeface(CacheUtil.latoRegular(context));
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the root's layout params resolve against
        // the RecyclerView, which attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_recyclerview_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ChatItem chatItem = ChatItemList.get(position);

        //checking message type - if message or image

        if(chatItem.getMessage() == null || chatItem.getMessage().trim().equals("null")){
            //check if we have image, than display it out
           String url = "https://www.marketplace.example"+chatItem.getImageUrl();
            // Each branch sets both visibilities, so a bound row shows either the image or the
            // text, never both.
            holder.chatMessageImageView.setVisibility(View.VISIBLE);
            holder.chatMessageTextView.setVisibility(View.GONE);

            // This branch is taken when the message is null or its trimmed text is "null".
            // Spaces in the path become %20; other characters are not encoded.
            Picasso.with(context)
                .load(url.replaceAll(" ", "%20"))
                    .into(holder.chatMessageImageView);

            Log.e("chatURL",url.replaceAll(" ", "%20"));

            holder.chatMessageTextView.setTextSize(textViewSize);

        } else {
            //No Image, than display message
            holder.chatMessageTextView.setText(chatItem.getMessage());

            holder.chatMessageImageView.setVisibility(View.GONE);
            holder.chatMessageTextView.setVisibility(View.VISIBLE);
        }



        //checking for time stamp
        holder.setIsRecyclable(false);
        // setIsRecyclable(false), called just above, keeps bound holders out of the recycled pool,
        // so rows scrolled into view come from onCreateViewHolder. An empty createdOn hides the
        // date, and a null one would fail on equals.
        if(!chatItem.getCreatedOn().equals("")){
            holder.chatDateTextView.setVisibility(View.VISIBLE);
            holder.chatDateTextView.setText(chatItem.getCreatedOn());
        } else {
            holder.chatDateTextView.setVisibility(View.GONE);
        }
        
        Log.e("timechat",""+chatItem.getCreatedOn());

        //right from left
        Log.d("ContentValues", "userId : "+userId+" fromUserId "+chatItem.getFromUserId()+" toUserId "+chatItem.getToUserId());
        // A sender match gives the user's own message left padding, the light box, right gravity
        // and a visible tick. Other messages get right padding, the plain box, left gravity and an
        // invisible tick that still takes up space.
        if (userId.equals(chatItem.getFromUserId())) {
            holder.chatRelativeLayout.setPadding(padding,0,0,0);
            // API levels below 16 lack setBackground, so the deprecated call is used there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                holder.chatLinearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.chat_box_light));
            } else {
                holder.chatLinearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_box_light));
            }
            holder.chatLinearLayout.setGravity(Gravity.RIGHT);
            holder.chatTickImageView.setVisibility(View.VISIBLE);
        }
        else {
            holder.chatRelativeLayout.setPadding(0,0,padding,0);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                holder.chatLinearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.chat_box));
            } else {
                holder.chatLinearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_box));
            }
            holder.chatLinearLayout.setGravity(Gravity.LEFT);

            holder.chatTickImageView.setVisibility(View.INVISIBLE);
        }

        //show read and unread
        
        holder.chatTickImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_done_all_grey)); // set default unread 
        // Grey is applied before the check so the tick reflects this item alone. Because equals is
        // case-sensitive, only an exact "Read" gives blue, while null or "Unread" stay grey.
        String readStatus = chatItem.getReadStatus();
        if(readStatus != null){
            if(readStatus.equals(READ_STATUS_READ)){
                holder.chatTickImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_done_all_blue));
            }
        }
    }

    @Override
    public int getItemCount() {
        return ChatItemList.size();
    }


    /**
     * Only the reference changes here, with no notify call, so rows already on screen keep their
     * content until the adapter is notified.
     */
    public void update(List<ChatItem> arrayListChatItems){
        ChatItemList = arrayListChatItems;
    }

}
