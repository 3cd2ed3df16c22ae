/*
 * Gson model of a tournament's settings and players, read from short JSON keys such as ap, bv and
 * pi. All numeric fields are boxed, so each getter returns null when its key is missing; isTour is
 * parsed but has no getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TournamentInfo {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("ap")
    @Expose
    private Integer entryPoints;
    @SerializedName("bv")
    @Expose
    private Long betValue;
    @SerializedName("baglimit")
    @Expose
    private Integer bagLimit;
    @SerializedName("maxpoint")
    @Expose
    private Integer maxPoint;
    @SerializedName("minpoint")
    @Expose
    private Integer minPoint;
    @SerializedName("istour")
    @Expose
    private Boolean isTour;
    /**
     * The pi array, with each element parsed as ScreenData. It stays null when pi is absent, and
     * iterating it would then throw.
     */
    @SerializedName("pi")
    @Expose
    private List<ScreenData> players = null;

    public Integer getEntryPoints() {
        return entryPoints;
    }

    public Integer getBagLimit() {
        return bagLimit;
    }

    public Long getBetValue() {
        return betValue;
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

    public List<ScreenData> getPlayers() {
        return players;
    }
}
