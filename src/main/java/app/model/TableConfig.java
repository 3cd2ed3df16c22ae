/*
 * A table's settings from the server, mapped by Gson: mode, point limits, bag limit, version,
 * bonus value, image URL, a new flag and an index. Each getter returns its parsed value directly.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TableConfig {

    @Expose
    @SerializedName("mode")
    private String mode;

    @Expose
    @SerializedName("minpoint")
    private Integer minPoint;

    @Expose
    @SerializedName("maxpoint")
    private Integer maxPoint;

    @Expose
    @SerializedName("pt")
    private Integer points;

    @Expose
    @SerializedName("baglimit")
    private Integer bagLimit;

    @Expose
    @SerializedName("version")
    private Integer version;

    /**
     * A Long wrapper, so getBonusValue returns null when "bv" is absent, unlike PlayerInfo where
     * "bv" is a primitive long that defaults to 0.
     */
    @Expose
    @SerializedName("bv")
    private Long bonusValue;

    @Expose
    @SerializedName("imgUrl")
    private String imageUrl;

    /**
     * A primitive boolean, so a missing "isnew" key reads as false; its getter is isNew rather
     * than getIsNew.
     */
    @Expose
    @SerializedName("isnew")
    private boolean isNew;

    /**
     * A primitive int, so a missing "index" key yields 0, which cannot be told apart from an
     * explicit index of 0.
     */
    @Expose
    @SerializedName("index")
    private int index;


    public Integer getBagLimit() {
        return bagLimit;
    }

    public Long getBonusValue() {
        return bonusValue;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIndex() {
        return index;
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

    public Integer getPoints() {
        return points;
    }

    public Integer getVersion() {
        return version;
    }

    public boolean isNew() {
        return isNew;
    }
}
