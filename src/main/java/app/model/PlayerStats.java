/*
 * Per-player stats and league progress parsed by Gson, with three nested types: one for XP level
 * progress and two for league point tracking. The nested objects exist only when the JSON has a
 * matching "newxp", "league" or "multiplayer_league" object; otherwise their getters return null.
 * The display picture is resolved through AppManager on each call.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivolia.util.AppManager;

public class PlayerStats {

    @Expose
    @SerializedName("si")
    private Integer seasonIndex;

    @Expose
    @SerializedName("points")
    private Integer points;

    @Expose
    @SerializedName("team")
    private Integer team;

    @Expose
    @SerializedName("pn")
    private String playerName;

    @Expose
    @SerializedName("pp")
    private String pictureUrl;

    @Expose
    @SerializedName("uid")
    private String userId;

    @Expose
    @SerializedName("_iscom")
    private Integer isComputer;

    @Expose
    @SerializedName("league")
    private LeagueInfo league;

    /**
     * Has the same point fields as league plus "lm", but the two are separate classes, so code
     * that handles both must read each one on its own.
     */
    @Expose
    @SerializedName("multiplayer_league")
    private MultiplayerLeague multiplayerLeague;

    @Expose
    @SerializedName("w")
    private Integer wins;

    /**
     * A plain Integer here, whereas PlayerDetail and LeagueEntry use the same "rw" key for a
     * RewardDetail object, so the two shapes are not interchangeable.
     */
    @Expose
    @SerializedName("rw")
    private Integer rewards;

    @Expose
    @SerializedName("newxp")
    private LevelProgress newXp;

    public LeagueInfo getLeague() {
        return league;
    }

    public MultiplayerLeague getMultiplayerLeague() {
        return multiplayerLeague;
    }

    public LevelProgress getNewXp() {
        return newXp;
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

    public Integer getRewards() {
        return rewards;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getWins() {
        return wins;
    }

    /**
     * A non-static inner class, so code that creates one outside Gson needs an enclosing
     * PlayerStats instance; the same holds for MultiplayerLeague and LeagueInfo below. All its
     * fields are nullable Integers.
     */
    public class LevelProgress {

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
        @SerializedName("xp")
        private Integer xp;

        /**
         * Percent is sent by the server, not derived here, so currentPoints 50 against
         * nextLevelPoints 200 does not by itself produce a percent of 25.
         */
        @Expose
        @SerializedName("nlvp")
        private Integer nextLevelPoints;

        public Integer getCurrentPoints() {
            return currentPoints;
        }

        public Integer getNextLevelPoints() {
            return nextLevelPoints;
        }

        public Integer getPercent() {
            return percent;
        }

        public Integer getXp() {
            return xp;
        }
    }

    public class MultiplayerLeague {

        @Expose
        @SerializedName("lm")
        private Integer leagueMode;

        @Expose
        @SerializedName("prv_p")
        private Integer previousPoints;

        @Expose
        @SerializedName("c_p")
        private Integer currentPoints;

        /**
         * Previous, current and target points are independent values as sent, and the getters
         * return them unchanged, including null.
         */
        @Expose
        @SerializedName("t_p")
        private Integer targetPoints;

        public Integer getLeagueMode() {
            return leagueMode;
        }

        public Integer getPreviousPoints() {
            return previousPoints;
        }

        public Integer getCurrentPoints() {
            return currentPoints;
        }

        public Integer getTargetPoints() {
            return targetPoints;
        }
    }

    public class LeagueInfo {

        @Expose
        @SerializedName("prv_p")
        private Integer previousPoints;

        @Expose
        @SerializedName("c_p")
        private Integer currentPoints;

        @Expose
        @SerializedName("t_p")
        private Integer targetPoints;

        public Integer getPreviousPoints() {
            return previousPoints;
        }

        public Integer getCurrentPoints() {
            return currentPoints;
        }

        public Integer getTargetPoints() {
            return targetPoints;
        }
    }


}
