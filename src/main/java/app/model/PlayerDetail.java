/*
 * A player record from the server, mapped by Gson and also used as the "ui" payload of ScreenData.
 * Most fields carry @Expose, but the last four carry only @SerializedName, which matters if the
 * Gson instance excludes fields without @Expose. The picture URL is stored as sent and resolved
 * through AppManager each time it is read.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivolia.util.AppManager;
import java.util.ArrayList;

public class PlayerDetail {

    @Expose
    @SerializedName("pn")
    private String playerName;

    @Expose
    @SerializedName("uid")
    private String userId;

    @Expose
    @SerializedName("_id")
    private String playerId;

    /**
     * The primitive int fields here and below read 0 when their key is missing, while the Integer
     * fields stay null.
     */
    @Expose
    @SerializedName("_iscom")
    private int isComputer;

    @Expose
    @SerializedName("si")
    private int seatIndex;

    @Expose
    @SerializedName("slote")
    private int slotEarned;

    @Expose
    @SerializedName("pp")
    private String pictureUrl;

    @Expose
    @SerializedName("rw")
    private RewardDetail reward;

    @Expose
    @SerializedName("clvl")
    private Integer level;

    @Expose
    @SerializedName("cp")
    private Integer currentPoints;

    @Expose
    @SerializedName("per")
    private Integer percent;

    @Expose
    @SerializedName("twp")
    private Integer totalWinPoints;

    @Expose
    @SerializedName("tww")
    private Integer totalWins;

    @Expose
    @SerializedName("twg")
    private Integer totalWinGold;

    @SerializedName("tno")
    public ArrayList<Integer> tableNumbers;

    @SerializedName("unique_id")
    public String uniqueId;

    @SerializedName("league_point")
    public long leaguePoint;

    @SerializedName("rank")
    public int rank;


    public Integer getLevel() {
        return level;
    }

    public long getLeaguePoint() {
        return leaguePoint;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Goes through AppManager.toAbsoluteUrl rather than returning "pp" unchanged.
     */
    public String getDisplayPicture() {
        return AppManager.toAbsoluteUrl(pictureUrl);
    }

    public int getRank() {
        return rank;
    }

    public RewardDetail getReward() {
        return reward;
    }

    /**
     * Autoboxes the primitive seatIndex, so this never returns null, and a missing "si" key yields
     * 0.
     */
    public Integer getSeatIndex() {
        return seatIndex;
    }

    public int getSlotEarned() {
        return slotEarned;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
