/*
 * Gson model of a ticket-based event entry, with name, status, dates, over flag and counts read
 * from short JSON keys. The getters return only the id, name, over flag, amount, win amount and
 * player count.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketDetail {
    @SerializedName("_id")
    @Expose
    private String itemId;
     @SerializedName("name")
    @Expose
    private String name;
     @SerializedName("status")
    @Expose
    private String status;
     @SerializedName("lsd")
    @Expose
    private String lastStartDate;
    @SerializedName("led")
    @Expose
    private String lastEndDate;
    @SerializedName("over")
    @Expose
    private Boolean isOver;


    @SerializedName("tikit")
    @Expose
    private Integer ticketCount;
    @SerializedName("amt")
    @Expose
    private Integer amount;
    @SerializedName("wamt")
    @Expose
    private Integer winAmount;
    /**
     * Starts at 0, so getPlayerCount returns 0 instead of null when pcount is absent from the
     * JSON; the other Integer fields return null in that case.
     */
    @SerializedName("pcount")
    @Expose
    private Integer playerCount = 0;

    public Integer getAmount() {
        return amount;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    /**
     * Boolean, so it is null when over is absent, and unboxing it into a boolean would then throw.
     */
    public Boolean getOver() {
        return isOver;
    }

    public Integer getPlayerCount() {
        return playerCount;
    }

    public Integer getWinAmount() {
        return winAmount;
    }
}
