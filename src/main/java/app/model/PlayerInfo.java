/*
 * A broad server payload mapped by Gson. It carries identity fields, text and HTML content,
 * balances, a nested InAppOffer, table mode and point ranges, and game counts. Only part of the
 * fields have getters, and each getter returns the parsed value directly.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerInfo {

    @Expose
    @SerializedName("_id")
    private String playerId;

    @Expose
    @SerializedName("un")
    private String username;

    @Expose
    @SerializedName("pp")
    private String pictureUrl;

    @Expose
    @SerializedName("t")
    private String title;

    @Expose
    @SerializedName("s")
    private String status;

    @Expose
    @SerializedName("r")
    private String rank;

    @Expose
    @SerializedName("html")
    private String htmlText;

    /**
     * This flag, along with "is" and "ispromo", stays null when its key is missing, so callers
     * must check for null before unboxing.
     */
    @Expose
    @SerializedName("isadmin")
    private Integer isAdmin;

    @Expose
    @SerializedName("msg")
    private String message;

    @Expose
    @SerializedName("is")
    private Integer online;

    @Expose
    @SerializedName("ip")
    private Integer ipAddress;

    @Expose
    @SerializedName("bname")
    private String bannerName;

    /**
     * A nested object parsed with InAppOffer's own "inapp" and "_id" mapping; it is null when
     * "offerdata" is absent.
     */
    @Expose
    @SerializedName("offerdata")
    private InAppOffer offerData;

    @Expose
    @SerializedName("tbid")
    private String tableId;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * The three long fields bv, gold and gems are primitives, so an absent key reads as 0 rather
     * than null.
     */
    @Expose
    @SerializedName("bv")
    private long balanceValue;

    @Expose
    @SerializedName("ispromo")
    private Integer isPromo;

    @Expose
    @SerializedName("gold")
    private long gold;

    @Expose
    @SerializedName("gems")
    private long gems;

    @Expose
    @SerializedName("img")
    private String imageUrl;

    /**
     * An Integer here, whereas TableConfig reads its own "mode" key as a String.
     */
    @Expose
    @SerializedName("mode")
    private Integer mode;

    /**
     * Both minpoint and maxpoint are nullable, and nothing in this class checks that the minimum
     * is below the maximum.
     */
    @Expose
    @SerializedName("minpoint")
    private Integer minPoint;

    @Expose
    @SerializedName("maxpoint")
    private Integer maxPoint;

    @Expose
    @SerializedName("totalgame")
    private Integer totalGames;

    @Expose
    @SerializedName("playgame")
    private Integer playedGames;

    @Expose
    @SerializedName("hmsg")
    private String hintMessage;


    public long getBalanceValue() {
        return balanceValue;
    }

    public long getGems() {
        return gems;
    }

    public long getGold() {
        return gold;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getMaxPoint() {
        return maxPoint;
    }

    public Integer getMinPoint() {
        return minPoint;
    }

    public Integer getMode() {
        return mode;
    }

    public String getMessage() {
        return message;
    }

    public Integer getPlayedGames() {
        return playedGames;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotalGames() {
        return totalGames;
    }

    public String getType() {
        return type;
    }
}
