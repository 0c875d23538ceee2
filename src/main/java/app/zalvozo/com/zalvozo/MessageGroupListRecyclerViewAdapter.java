/*
 * Shows a list of chat conversations, one row per ChatMessageGroupItem, with the seller name, the
 * created-on text, the last message and the ad image, which Picasso loads. MyViewHolder is an
 * inner class, so it reads the adapter's context and list directly. When the title, message, date
 * or image of a row is tapped, it looks up the item at the row's current position and opens
 * ChatActivity with that item's ad and user fields as extras.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalvozo.com.zalvozo.dummy.ChatMessageGroupItem;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays a list of {@link ChatMessageGroupItem}.
 */
public class MessageGroupListRecyclerViewAdapter extends RecyclerView.Adapter<MessageGroupListRecyclerViewAdapter.MyViewHolder> {

    /**
     * The constructor stores the caller's list reference as given. Binding, counting and click
     * lookups all index into this same list.
     */
    private List<ChatMessageGroupItem> messageGroupListRecyclerViewList;
    /**
     * Used by Picasso, by the holder constructor for text sizes and typefaces, and to start
     * ChatActivity from a click.
     */
    Context context;

    public MessageGroupListRecyclerViewAdapter(Context context, List<ChatMessageGroupItem> messageGroupListRecyclerViewList) {
        this.messageGroupListRecyclerViewList = messageGroupListRecyclerViewList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is passed only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_message_item, parent, false);

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Position is a direct index into the list, so the list order is the display order.
        ChatMessageGroupItem chatItem = messageGroupListRecyclerViewList.get(position);
        holder.chatMessageListItemTitleTextView.setText(chatItem.getSellerUserName());
        holder.chatMessageListItemDateTimeTextView.setText(chatItem.getCreatedOn());
        holder.chatMessageListItemMessageTextView.setText(chatItem.getLastMessage());
        Log.d("ContentValues", "chatItem SellerUserName "+ chatItem.getSellerUserName());
        Log.d("ContentValues", "chatItem AdImage "+ chatItem.getAdImage());
        // The ad image string is used as the image address. Picasso loads it asynchronously into
        // the row's ImageView.
        Picasso.with(context).load(chatItem.getAdImage()).into(holder.chatMessageListItemImageView);
    }





    @Override
    public int getItemCount() {
        return messageGroupListRecyclerViewList.size();
    }

    /**
     * Only the four views wired up below respond to taps. A tap elsewhere in the row does nothing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView chatMessageListItemTitleTextView, chatMessageListItemDateTimeTextView, chatMessageListItemMessageTextView;
        private ImageView chatMessageListItemImageView;

        public MyViewHolder(View view) {
            super(view);
            chatMessageListItemTitleTextView = (TextView)view.findViewById(R.id.chatMessageListItemTitleTextView);
            chatMessageListItemDateTimeTextView = (TextView)view.findViewById(R.id.chatMessageListItemDateTimeTextView);
            chatMessageListItemMessageTextView = (TextView)view.findViewById(R.id.chatMessageListItemMessageTextView);
            chatMessageListItemImageView = (ImageView) view.findViewById(R.id.chatMessageListItemImageView);
            chatMessageListItemTitleTextView.setOnClickListener(this);
            chatMessageListItemMessageTextView.setOnClickListener(this);
            chatMessageListItemDateTimeTextView.setOnClickListener(this);
            chatMessageListItemImageView.setOnClickListener(this);

            // Both sizes come from CacheUtil with the adapter's context. The larger value goes to
            // the title and message, the smaller one to the date.
            float textViewSize  = CacheUtil.convertPixelsToSp(26,context);
            float textViewHeadingSize = CacheUtil.convertPixelsToSp(36,context);


            chatMessageListItemTitleTextView.setTextSize(textViewHeadingSize);
            chatMessageListItemMessageTextView.setTextSize(textViewHeadingSize);
            chatMessageListItemDateTimeTextView.setTextSize(textViewSize);
            chatMessageListItemTitleTextView.setTypeface(CacheUtil.latoBold(context));
            chatMessageListItemMessageTextView.setTypeface(CacheUtil.latoRegular(context));
            chatMessageListItemDateTimeTextView.setTypeface(CacheUtil.latoRegular(context));


        }


        @Override
        public void onClick(View v) {

            // The position is read at tap time, not captured at bind time. It therefore reflects
            // the row's current place in the adapter.
            ChatMessageGroupItem chatMessageGroupItem  = messageGroupListRecyclerViewList.get(getAdapterPosition());

            String adId = chatMessageGroupItem.getAdId();
            String fromUserId = chatMessageGroupItem.getFromUserID();
            String toUserId = chatMessageGroupItem.getToUserID();
            String adImage = chatMessageGroupItem.getAdImage();
            String adTitle = chatMessageGroupItem.getAdTitle();
            String sellerUserName = chatMessageGroupItem.getSellerUserName();
            // Each of the six extras is stored under its own string key. The same keys are used to
            // read them in the started activity.
            Intent mainIntent = new Intent(context, ChatActivity.class);
            Log.e("toUserId",toUserId);
            Log.e("fromUserId",fromUserId);
            mainIntent.putExtra("adId",adId);
            mainIntent.putExtra("adImage",adImage);
            mainIntent.putExtra("fromUserId",fromUserId);
            mainIntent.putExtra("toUserId",toUserId);
            mainIntent.putExtra("sellerUserName",sellerUserName);
            mainIntent.putExtra("adTitle",adTitle);
            // The activity is started through the adapter's context rather than through the
            // clicked view.
            context.startActivity(mainIntent);
        }
    }
}
