/*
 * Gson model of one chat conversation row, read from short JSON keys: partner name and picture,
 * conversation id, last message and unread counters. Only getPicture changes data on the way out.
 * newMsgUnread can be overwritten locally but is not read by any getter in this class.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivolia.util.AppManager;

public class ChatSummary {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("pn")
    @Expose
    private String playerName;
    @SerializedName("pp")
    @Expose
    private String picture;

    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("msg_unread")
    @Expose
    private Integer msgUnread;
    @SerializedName("newmsg_unread")
    @Expose
    private Integer newMsgUnread;
    @SerializedName("cov_id")
    @Expose
    private String covId;
    @SerializedName("last_msg_body")
    @Expose
    private String lastMsgBody;
    @SerializedName("last_msg_sender")
    @Expose
    private String lastMsgSender;

    public String getCovId() {
        return covId;
    }

    public String getLastMsgBody() {
        return lastMsgBody;
    }

    public Integer getMsgUnread() {
        return msgUnread;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Returns the result of AppManager.toAbsoluteUrl applied to the raw pp value, not the value
     * itself.
     */
    public String getPicture() {
        return AppManager.toAbsoluteUrl(picture);
    }

    /**
     * Replaces the parsed newmsg_unread count after deserialization.
     */
    public void setNewMsgUnread(Integer newMsgUnread) {
        this.newMsgUnread = newMsgUnread;
    }
}
