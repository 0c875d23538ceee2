/*
 * Holds one chat message as strings that are set once in the constructor. It has getters only, so
 * an item does not change after it is built.
 */
package app.zalvozo.com.zalvozo.dummy;

/**
 * One message of a conversation: its text or image, when it was sent, by whom to whom, and
 * whether it was read.
 */
public class ChatItem {

    private String message;
    private String imageUrl;
    private String createdOn;
    private String fromUserId;
    private String toUserId;
    /**
     * Kept as the text given, not as a boolean.
     */
    private String readStatus;

    /**
     * Arguments are stored in the order given, so callers must pass sender and receiver ids in the
     * right slots.
     */
    public ChatItem(String message, String imageUrl, String createdOn, String fromUserId,
                    String toUserId, String readStatus) {
        this.message = message;
        this.imageUrl = imageUrl;
        this.createdOn = createdOn;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.readStatus = readStatus;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getReadStatus() {
        return readStatus;
    }
}
