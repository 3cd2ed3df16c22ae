/*
 * A mutable holder for a seated player's id, picture URL, name and seat number, built through
 * setters rather than from JSON; the seat starts at 0 until it is set.
 */
package app.model;

public class PlayerEntry {

    String userId;
    String pictureUrl;
    String playerName;
    /**
     * Package-private like the other fields, so code in app.model can write them without going
     * through the setters.
     */
    int seat;

    public String getUserId() {
        return userId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getSeat() {
        return seat;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }
}
