/*
 * A quest entry parsed by Gson, with text, rewards, timing, claim and completion statuses, and a
 * nested RewardDetail card. Both statuses can be overwritten after parsing through setters. A
 * separate local claimed flag tracks claiming apart from the JSON values.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Quest {

    @Expose
    @SerializedName("quest")
    private String questText;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("total")
    private Integer total;

    /**
     * The gold and gems rewards and lefttime are Long wrappers, so each getter returns null when
     * its key is missing.
     */
    @Expose
    @SerializedName("gold")
    private Long goldReward;

    @Expose
    @SerializedName("gems")
    private Long gemsReward;

    @Expose
    @SerializedName("img")
    private String imageUrl;

    @Expose
    @SerializedName("pimg")
    private String pictureUrl;

    @Expose
    @SerializedName("msg")
    private String message;

    @Expose
    @SerializedName("claim")
    private Integer claimStatus;

    @Expose
    @SerializedName("complete")
    private Integer completeStatus;

    @Expose
    @SerializedName("lefttime")
    private Long leftTime;

    @Expose
    @SerializedName("index")
    private Integer index;

    @Expose
    @SerializedName("coupon")
    private Integer coupon;

    @Expose
    @SerializedName("card")
    private RewardDetail cardReward;

    /**
     * Carries no Gson annotations; it starts false and changes only through setClaimed,
     * independently of claimStatus.
     */
    boolean claimed = false;


    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public RewardDetail getCardReward() {
        return cardReward;
    }

    public Integer getClaimStatus() {
        return claimStatus;
    }

    public Integer getCompleteStatus() {
        return completeStatus;
    }

    public Long getGemsReward() {
        return gemsReward;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getIndex() {
        return index;
    }

    public Long getLeftTime() {
        return leftTime;
    }

    public String getMessage() {
        return message;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getQuestText() {
        return questText;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * Overwrites the parsed "claim" value; null is accepted and is later returned by
     * getClaimStatus.
     */
    public void setClaimStatus(Integer claimStatus) {
        this.claimStatus = claimStatus;
    }

    public void setCompleteStatus(Integer completeStatus) {
        this.completeStatus = completeStatus;
    }

    public boolean isClaimed() {
        return claimed;
    }
}
