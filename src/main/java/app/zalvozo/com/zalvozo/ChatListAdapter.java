/*
 * Adapts a list of ChatItem messages to the rows of an AdapterView, drawing each message as a chat
 * bubble. getView picks image or text content, shows the creation time when one is present, and
 * aligns the bubble by comparing the sender id with the current user's id. That id is read once,
 * in the constructor, from CacheUtil. The user's own messages sit on the right with a light
 * background and a read tick, and other people's messages sit on the left. update swaps in a whole
 * new list and refreshes the widget.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.dummy.ChatItem;
import app.zalvozo.com.zalvozo.loader.ImageLoader;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private List<ChatItem> ChatItemList;
    /**
     * The default of 100 is replaced in the constructor by the chat_recycler_view_item_padding
     * dimension, cast down to whole pixels.
     */
    int padding=100;
    /**
     * getView compares a status only with READ_STATUS_READ; any other status, including null,
     * keeps the grey tick.
     */
    public String READ_STATUS_READ = "Read";
    public String READ_STATUS_UNREAD = "Unread";
    float textViewSize;
    Context context;
    /**
     * Read once at construction, so a change of signed-in user afterwards is not seen by this
     * adapter.
     */
    String  userId;
    int colorBlueLight,lightCyanColor;
    private ImageLoader mLoader;


    /**
     * The list is kept by reference rather than copied, so changes made to it through other
     * references appear on the next refresh.
     */
    public ChatListAdapter(Context context, List<ChatItem> ChatItemList) {
        this.ChatItemList = ChatItemList;
        this.context=context;
        userId=CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_ID);
        padding= (int)context.getResources().getDimension(R.dimen.chat_recycler_view_item_padding);

        colorBlueLight= ContextCompat.getColor(context,R.color.colorBlueLight);
        lightCyanColor= ContextCompat.getColor(context,R.color.colorCyanLight);

        mLoader = new ImageLoader(context);
        // Passes 28 through CacheUtil.convertPixelsToSp; getView applies the result as the message
        // text size in the image branch.
        textViewSize = CacheUtil.convertPixelsToSp(28,context);
    }


    @Override
    public int getCount() {
        return ChatItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position comes from the AdapterView and lies in 0..getCount()-1 of the current list.
        ChatItem chatItem = ChatItemList.get(position);
        Holder holder=null;
        // A new row is built when there is no view to reuse or the reused view carries no tag.
        // Otherwise the tagged Holder avoids repeating the findViewById lookups.
        if(convertView==null || convertView.getTag()==null){
            holder=new Holder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the attach flag has no effect, and the item root's layout width and
            // height are not resolved against a parent.
            convertView = inflater.inflate(R.layout.chat_recyclerview_item,null,true);

            holder.chatMessageTextView = (TextView) convertView.findViewById(R.id.chatMessageTextView);
            holder.chatDateTextView = (TextView) convertView.findViewById(R.id.chatDateTextView);
            holder.chatTickImageView = (ImageView) convertView.findViewById(R.id.chatTickImageView);
            holder.chatMessageImageView = (ImageView) convertView.findViewById(R.id.chatMessageImageView);
            holder.chatLinearLayout = (LinearLayout) convertView.findViewById(R.id.chatLinearLayout);
            holder.chatRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.chatRelativeLayout);
            //update typeface
            holder.chatDateTextView.setTypeface(CacheUtil.latoRegular(context));
            holder.chatMessageTextView.setTypeface(CacheUtil.latoRegular(context));
            holder.chatDateTextView.setTypeface(CacheUtil.latoRegular(context));
        }else {
            holder= (Holder) convertView.getTag();
        }



        //checking message type - if message or image

        if(chatItem.getMessage() == null || chatItem.getMessage().trim().equals("null")){
            //check if we have image, than display it out
            String url = "https://www.marketplace.example"+chatItem.getImageUrl();
            // This branch is taken when the message is null or its trimmed text is "null".
            // The image path is appended to the site host.
            holder.chatMessageImageView.setVisibility(View.VISIBLE);
            holder.chatMessageTextView.setVisibility(View.GONE);
            // Picasso loads the image asynchronously into the ImageView. Spaces become %20, and no
            // other characters are escaped; for example, a path /img/my pic.jpg is requested as
            // /img/my%20pic.jpg after the host.
            Picasso.with(context)
                    .load(url.replaceAll(" ", "%20"))
                    .into(holder.chatMessageImageView);

            Log.e("chatURL",url.replaceAll(" ", "%20"));

            holder.chatMessageTextView.setTextSize(textViewSize);

        } else {
            //No Image, than display message
            holder.chatMessageTextView.setText(chatItem.getMessage());

            // Both visibilities are set on every call, so a row shows exactly one of text or
            // image.
            holder.chatMessageImageView.setVisibility(View.GONE);
            holder.chatMessageTextView.setVisibility(View.VISIBLE);
        }

        //checking for time stamp
        if(!chatItem.getCreatedOn().equals("")){
            // An empty createdOn hides the date view. Because equals is called on it, createdOn
            // must not be null.
            holder.chatDateTextView.setVisibility(View.VISIBLE);
            holder.chatDateTextView.setText(chatItem.getCreatedOn());
        } else {
            holder.chatDateTextView.setVisibility(View.GONE);
        }

        Log.e("timechat",""+chatItem.getCreatedOn());

        //right from left
        Log.d("ContentValues", "userId : "+userId+" fromUserId "+chatItem.getFromUserId()+" toUserId "+chatItem.getToUserId());
        // userId must be non-null for this equals call. A match marks the message as the user's
        // own: left padding pushes its bubble right, while the right padding in the else branch
        // pushes other people's bubbles left.
        if (userId.equals(chatItem.getFromUserId())) {
            holder.chatRelativeLayout.setPadding(padding,0,0,0);
            // setBackground exists only from API 16 (JELLY_BEAN), so older versions use the
            // deprecated setBackgroundDrawable.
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

            // INVISIBLE rather than GONE keeps the tick's space in the layout for other people's
            // messages.
            holder.chatTickImageView.setVisibility(View.INVISIBLE);
        }

        //show read and unread

        holder.chatTickImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_done_all_grey)); // set default unread
        // Grey is set first on every call so a reused row cannot keep an earlier blue tick. The
        // tick turns blue only on an exact, case-sensitive match with "Read".
        String readStatus = chatItem.getReadStatus();
        if(readStatus != null){
            if(readStatus.equals(READ_STATUS_READ)){
                holder.chatTickImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_done_all_blue));
            }
        }

        return convertView;
    }

    /**
     * Replaces the list reference and notifies, so the widget asks getCount again and redraws its
     * rows.
     */
    public void update(List<ChatItem> arrayListChatItems){
        ChatItemList = arrayListChatItems;
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Holds a row's child views; getView reads it back from the row view's tag.
     */
    public class Holder {
        public TextView chatMessageTextView;
        public TextView chatDateTextView;
        public ImageView chatTickImageView;
        public ImageView chatMessageImageView;
        public LinearLayout chatLinearLayout;
        public RelativeLayout chatRelativeLayout;
    }

}
