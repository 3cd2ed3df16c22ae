/*
 * A store package from the server, mapped by Gson. It has an in-app id, a price string, gold and
 * gem amounts, flags, and a list of nested RewardCard entries. Gold figures are primitive longs
 * that read 0 when absent, while gems and the flags are Integers that can be null. Getters return
 * parsed values directly, and the packname value is exposed as getProductName.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class StoreItem {

    @Expose
    @SerializedName("_id")
    private String itemId;

    @Expose
    @SerializedName("inapp")
    private String inAppId;

    @Expose
    @SerializedName("packname")
    private String packageName;

    @Expose
    @SerializedName("price")
    private String price;

    @Expose
    @SerializedName("gold")
    private long gold;

    @Expose
    @SerializedName("gems")
    private Integer gems;

    @Expose
    @SerializedName("isoffer")
    private Integer isOffer;

    @Expose
    @SerializedName("isadsremove")
    private Integer isAdsRemoved;

    /**
     * Read through getVPoint, which returns null when "vpoint" is absent.
     */
    @Expose
    @SerializedName("vpoint")
    private Integer vPoint;

    @Expose
    @SerializedName("isextra")
    private Integer isExtra;

    @Expose
    @SerializedName("notes")
    private int notes;

    @Expose
    @SerializedName("totalgold")
    private long totalGold;

    @Expose
    @SerializedName("free_gold")
    private long freeGold;

    @Expose
    @SerializedName("offerimg")
    private String offerImage;

    /**
     * Null when the "card" key is absent and empty only when the JSON sends an empty array;
     * getCards returns the parsed list itself.
     */
    @Expose
    @SerializedName("card")
    private List<RewardCard> cards;

    @Expose
    @SerializedName("tmimg")
    private String tmImage;

    public List<RewardCard> getCards() {
        return cards;
    }

    public long getFreeGold() {
        return freeGold;
    }

    public Integer getGems() {
        return gems;
    }

    public long getGold() {
        return gold;
    }

    public String getItemId() {
        return itemId;
    }

    public String getInAppId() {
        return inAppId;
    }

    public Integer getIsExtra() {
        return isExtra;
    }

    public int getNotes() {
        return notes;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the "packname" value held in packageName.
     */
    public String getProductName() {
        return packageName;
    }

    public String getTmImage() {
        return tmImage;
    }

    public long getTotalGold() {
        return totalGold;
    }

    public Integer getVPoint() {
        return vPoint;
    }

    /**
     * A non-static inner class for one card in the package. The count and time fields are
     * primitives, so missing keys give 0. Of its fields, only count, gold, lefttime and name have
     * getters.
     */
    public class RewardCard {

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("detail")
        private String detail;

        @Expose
        @SerializedName("count")
        private int count;

        @Expose
        @SerializedName("timelimit")
        private long timeLimit;

        @Expose
        @SerializedName("lefttime")
        private long leftTime;

        @Expose
        @SerializedName("gold")
        private long gold;

        public int getCount() {
            return count;
        }

        public long getGold() {
            return gold;
        }

        public long getLeftTime() {
            return leftTime;
        }

        public String getName() {
            return name;
        }
    }
}
