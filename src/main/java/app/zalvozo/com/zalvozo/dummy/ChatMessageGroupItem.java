/*
 * Holds one row of the conversation list as strings that are set once in the constructor, with
 * getters only. Each row is tied to an ad through adId, adTitle and adImage, and to two users
 * through fromUserID and toUserID.
 */
package app.zalvozo.com.zalvozo.dummy;

/**
 * One conversation of the chat list: the ad it is about, its two users and its last message with
 * its time.
 */
public class ChatMessageGroupItem {

    private String adId;
    private String adTitle;
    private String adImage;
    private String fromUserID;
    private String toUserID;
    /**
     * Only the seller's name is kept; the other user is known only by id.
     */
    private String sellerUserName;
    private String lastMessage;
    private String createdOn;

    /**
     * Eight string arguments whose order must match the fields, since swapped values would not be
     * caught.
     */
    public ChatMessageGroupItem(String adId, String adTitle, String adImage, String fromUserID,
                                String toUserID, String sellerUserName, String lastMessage, String createdOn) {
        this.adId = adId;
        this.adTitle = adTitle;
        this.adImage = adImage;
        this.fromUserID = fromUserID;
        this.toUserID = toUserID;
        this.sellerUserName = sellerUserName;
        this.lastMessage = lastMessage;
        this.createdOn = createdOn;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getFromUserID() {
        return fromUserID;
    }

    public String getToUserID() {
        return toUserID;
    }

    public String getSellerUserName() {
        return sellerUserName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
