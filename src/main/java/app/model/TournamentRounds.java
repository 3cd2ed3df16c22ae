/*
 * Gson model of tournament round results: bet values, limits and a count, plus a list read from
 * the round1 key whose entries each hold a player list. Boxed numbers return null when their key
 * is missing, and bagLimit is parsed without a getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TournamentRounds {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("bv")
    @Expose
    private Long betValue;
    @SerializedName("winbv")
    @Expose
    private Long winBv;
    @SerializedName("baglimit")
    @Expose
    private Integer bagLimit;
    @SerializedName("maxpoint")
    @Expose
    private Integer maxPoint;
    @SerializedName("minpoint")
    @Expose
    private Integer minPoint;
    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * Only the round1 key is read into this list; Gson ignores any other keys in the same JSON
     * object that have no matching field.
     */
    @SerializedName("round1")
    @Expose
    private List<RoundPlayers> rounds = null;

    public Long getBetValue() {
        return betValue;
    }

    public Integer getCount() {
        return count;
    }

    public String getItemId() {
        return itemId;
    }

    public Integer getMaxPoint() {
        return maxPoint;
    }

    public Integer getMinPoint() {
        return minPoint;
    }

    public String getMode() {
        return mode;
    }

    public List<RoundPlayers> getRounds() {
        return rounds;
    }

    public Long getWinBv() {
        return winBv;
    }

    /**
     * Each element of round1 is an object whose player key holds the PlayerDetail list for that
     * entry; getPlayers returns null if that key is missing.
     */
    public class RoundPlayers {
        @SerializedName("player")
        @Expose
        private List<PlayerDetail> players;

        public List<PlayerDetail> getPlayers() {
            return players;
        }
    }
}
