/*
 * Gson model of one shop entry with id, text, image, isavatar flag and price; isAvatar and price
 * are Integer and so return null when their key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShopItem {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("txt")
    @Expose
    private String text;
    @SerializedName("img")
    @Expose
    private String image;
    @SerializedName("isavatar")
    @Expose
    private Integer isAvatar;
    @SerializedName("price")
    @Expose
    private Integer price;

    public String getItemId() {
        return itemId;
    }

    public String getImage() {
        return image;
    }

    public Integer getIsAvatar() {
        return isAvatar;
    }

    public Integer getPrice() {
        return price;
    }

    public String getText() {
        return text;
    }
}
