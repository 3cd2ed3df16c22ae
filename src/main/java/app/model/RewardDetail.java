/*
 * Gson model for a reward or counter record, which UserProfile uses for both its rw and counters
 * keys. Primitive int and long fields read 0 when their key is missing, whereas the Integer fields
 * per, start, cardNo and count read null. setCount is the only mutator, letting callers replace
 * count after parsing. Several parsed fields, such as coupon and timeLimit, have no getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardDetail {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("red")
    @Expose
    private int red;
    @SerializedName("green")
    @Expose
    private int green;
    @SerializedName("blue")
    @Expose
    private int blue;
    @SerializedName("tlp")
    @Expose
    private int tlp;
    @SerializedName("heart")
    @Expose
    private int heart;
    @SerializedName("notes")
    @Expose
    private int notes;
    @SerializedName("isclaim")
    @Expose
    private int isClaim;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("detail")
    @Expose
    private String detail;

    @SerializedName("per")
    @Expose
    private Integer per;
    @SerializedName("start")
    @Expose
    private Integer start;
    @SerializedName("cardno")
    @Expose
    private Integer cardNo;
    @SerializedName("count")
    @Expose
    private Integer count;


    @SerializedName("timelimit")
    @Expose
    private long timeLimit;
    @SerializedName("lefttime")
    @Expose
    private long leftTime;
    @SerializedName("coupon")
    @Expose
    private String coupon;

    @SerializedName("gold")
    @Expose
    private long gold;
    @SerializedName("gems")
    @Expose
    private long gems;

    public int getBlue() {
        return blue;
    }

    /**
     * Returns null when the count key was absent, so unboxing the result into an int would throw.
     */
    public Integer getCount() {
        return count;
    }

    public String getDetail() {
        return detail;
    }

    public long getGems() {
        return gems;
    }

    public long getGold() {
        return gold;
    }

    public int getGreen() {
        return green;
    }

    public int getHeart() {
        return heart;
    }

    public int getIsClaim() {
        return isClaim;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public String getName() {
        return name;
    }

    public int getNotes() {
        return notes;
    }

    public int getRed() {
        return red;
    }

    public String getTitle() {
        return title;
    }

    public int getTlp() {
        return tlp;
    }

    /**
     * Overwrites the parsed count; passing null makes getCount return null again.
     */
    public void setCount(Integer count) {
        this.count = count;
    }
}
