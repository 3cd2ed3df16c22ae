/*
 * Gson model of one gold transaction entry. The long gold amounts and the int isHeart default to 0
 * when their key is absent, while isGems is an Integer and comes back null in that case; itemId is
 * parsed but has no getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoldTransaction {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("tp")
    @Expose
    private String tp;
    @SerializedName("isgems")
    @Expose
    private Integer isGems;
    @SerializedName("isheart")
    @Expose
    private int isHeart;
    @SerializedName("total_gold")
    @Expose
    private long totalGold;
    @SerializedName("previous_gold")
    @Expose
    private long previousGold;
    @SerializedName("gold")
    @Expose
    private long gold;

    public long getGold() {
        return gold;
    }

    public Integer getIsGems() {
        return isGems;
    }

    public int getIsHeart() {
        return isHeart;
    }

    public long getPreviousGold() {
        return previousGold;
    }

    public long getTotalGold() {
        return totalGold;
    }

    public String getTp() {
        return tp;
    }
}
