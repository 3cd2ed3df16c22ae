/*
 * One player's row in a league listing, filled by Gson from short JSON keys. The class has only
 * getters, so its values come solely from deserialization. The "rw" key holds a nested
 * RewardDetail object.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeagueEntry {

    @Expose
    @SerializedName("_id")
    private String entryId;

    @Expose
    @SerializedName("pn")
    private String playerName;

    @Expose
    @SerializedName("pp")
    private String pictureUrl;

    /**
     * A primitive long, so a missing "wg" key leaves it at 0, while the Integer fields below stay
     * null and need a null check before unboxing.
     */
    @Expose
    @SerializedName("wg")
    private long winGold;

    @Expose
    @SerializedName("wxp")
    private Integer winXp;

    @Expose
    @SerializedName("dxp")
    private Integer drawXp;

    @Expose
    @SerializedName("sloterank")
    private Integer slotRank;

    @Expose
    @SerializedName("slote")
    private Integer slotEarned;

    @Expose
    @SerializedName("rank")
    private Integer rank;

    @Expose
    @SerializedName("rw")
    private RewardDetail reward;

    public Integer getDrawXp() {
        return drawXp;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Null when the "rank" key is absent, since the field is an Integer wrapper.
     */
    public Integer getRank() {
        return rank;
    }

    public RewardDetail getReward() {
        return reward;
    }

    public Integer getSlotEarned() {
        return slotEarned;
    }

    public Integer getWinXp() {
        return winXp;
    }
}
