/*
 * Gson model of a table or player row, holding parsed id, player, picture, gold and table id plus
 * local view state. getPicture returns the raw pp value without AppManager.toAbsoluteUrl.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TableSummary {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("pn")
    @Expose
    private String playerName;
    @SerializedName("pp")
    @Expose
    private String picture;
    @SerializedName("gold")
    @Expose
    private long gold;
    @SerializedName("tbid")
    @Expose
    private String tableId;

    /**
     * These four fields carry no Gson annotations and are set through the setters below. enabled
     * starts true, locked and selected start false, and locked has no setter here.
     */
    String tableName;
    boolean enabled=true;
    boolean locked=false;

    public long getGold() {
        return gold;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPicture() {
        return picture;
    }

    public String getTableId() {
        return tableId;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelected() {
        return selected;
    }

    boolean selected=false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
