/*
 * Gson model of a player profile with nested objects: level is parsed as PlayerDetail, and both rw
 * and counters as RewardDetail. The primitive seat and gold read 0 when absent, and the boxed
 * fields read null. isLeaderboard is parsed without a getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivolia.util.AppManager;

public class UserProfile {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("pn")
    @Expose
    private String playerName;
    @SerializedName("pp")
    @Expose
    private String picture;
    @SerializedName("level")
    @Expose
    private PlayerDetail level;
    /**
     * The slote key is read as an int and defaults to 0 when absent.
     */
    @SerializedName("slote")
    @Expose
    private int seat;
    @SerializedName("gold")
    @Expose
    private long gold;
    @SerializedName("ccf")
    @Expose
    private String countryCode;
    @SerializedName("multiplier_league_point")
    @Expose
    private Integer multiplier;
    @SerializedName("rw")
    @Expose
    private RewardDetail reward;
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("isleaderboard")
    @Expose
    private Boolean isLeaderboard;
    /**
     * Has the same RewardDetail type as reward, so the same getters serve both objects, and unset
     * keys are left at 0 or null.
     */
    @SerializedName("counters")
    @Expose
    private RewardDetail counters;

    public String getCountryCode() {
        return countryCode;
    }

    public RewardDetail getCounters() {
        return counters;
    }

    public long getGold() {
        return gold;
    }

    public String getItemId() {
        return itemId;
    }

    public Integer getMultiplier() {
        return multiplier;
    }

    public PlayerDetail getLevel() {
        return level;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Returns the pp value passed through AppManager.toAbsoluteUrl, not the raw string.
     */
    public String getPicture() {
        return AppManager.toAbsoluteUrl(picture);
    }

    public Integer getRank() {
        return rank;
    }

    public RewardDetail getReward() {
        return reward;
    }

    public int getSeat() {
        return seat;
    }
}
