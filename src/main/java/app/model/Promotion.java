/*
 * A promotion entry from the server, mapped by Gson. It carries display text, banner and image
 * references, coupon and date strings, stock counts, and a nested PurchaseOffer with price and
 * gold. Dates stay as raw strings and timediff as a Long, and nothing in the class parses or
 * compares them. The only setter is for usedStock.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivolia.util.AppManager;

public class Promotion {

    @Expose
    @SerializedName("_id")
    private String promotionId;

    @Expose
    @SerializedName("s")
    private String summary;

    @Expose
    @SerializedName("un")
    private String username;

    @Expose
    @SerializedName("pp")
    private String pictureUrl;

    @Expose
    @SerializedName("t")
    private String title;

    @Expose
    @SerializedName("html")
    private String htmlText;

    @Expose
    @SerializedName("img")
    private String imageUrl;

    @Expose
    @SerializedName("bannerimg")
    private String bannerUrl;

    @Expose
    @SerializedName("isadmin")
    private Integer isAdmin;

    @Expose
    @SerializedName("msg")
    private String message;

    @Expose
    @SerializedName("is")
    private Integer isActive;

    @Expose
    @SerializedName("ip")
    private Integer ipAddress;

    @Expose
    @SerializedName("ispromo")
    private Integer isPromo;

    @Expose
    @SerializedName("cd")
    private String couponCode;

    @Expose
    @SerializedName("bname")
    private String bannerName;

    @Expose
    @SerializedName("sd")
    private String startDate;

    @Expose
    @SerializedName("ed")
    private String endDate;

    /**
     * Stock is a nullable Integer while usestock is a primitive int that reads 0 when absent, so
     * getStock may return null but getUsedStock cannot.
     */
    @Expose
    @SerializedName("stock")
    private Integer stock;

    @Expose
    @SerializedName("usestock")
    private int usedStock;

    @Expose
    @SerializedName("status")
    private Integer status;

    /**
     * A Long wrapper, so getTimeDiff returns null when "timediff" is absent, and unboxing that
     * result into a long throws NullPointerException.
     */
    @Expose
    @SerializedName("timediff")
    private Long timeDiff;

    @Expose
    @SerializedName("offer")
    private String offerText;

    @Expose
    @SerializedName("offerdata")
    private PurchaseOffer offerData;

    @Expose
    @SerializedName("hmsg")
    private String hintMessage;

    @Expose
    @SerializedName("isextra")
    private Integer isExtra;

    public String getPromotionId() {
        return promotionId;
    }

    /**
     * Passes the raw "img" value through AppManager.toAbsoluteUrl instead of returning it
     * unchanged.
     */
    public String getDisplayImage() {
        return AppManager.toAbsoluteUrl(imageUrl);
    }

    public Integer getIsExtra() {
        return isExtra;
    }

    public String getOfferText() {
        return offerText;
    }

    public PurchaseOffer getOfferData() {
        return offerData;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Integer getStock() {
        return stock;
    }

    public Long getTimeDiff() {
        return timeDiff;
    }


    public int getUsedStock() {
        return usedStock;
    }

    /**
     * Takes an Integer but stores it into an int, so passing null throws NullPointerException
     * during unboxing.
     */
    public void setUsedStock(Integer usedStock) {
        this.usedStock = usedStock;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    /**
     * A non-static inner class holding the purchase terms nested under "offerdata". The price
     * stays the string as sent, and gold and cancel_gold are primitive longs that default to 0.
     */
    public class PurchaseOffer {

        @Expose
        @SerializedName("inapp")
        private String inAppId;

        @Expose
        @SerializedName("_id")
        private String offerId;

        @Expose
        @SerializedName("price")
        private String price;

        /**
         * The "inapp" and "_id" keys here match InAppOffer, but this type also maps price and gold
         * amounts, so the two are separate mappings of similar JSON.
         */
        @Expose
        @SerializedName("gold")
        private long gold;

        @Expose
        @SerializedName("cancel_gold")
        private long cancelGold;

        public long getCancelGold() {
            return cancelGold;
        }

        public long getGold() {
            return gold;
        }

        public String getOfferId() {
            return offerId;
        }

        public String getInAppId() {
            return inAppId;
        }

        public String getPrice() {
            return price;
        }
    }


}
