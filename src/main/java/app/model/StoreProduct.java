/*
 * Gson model of a store product. Only image and price have getters, while the enabled, popular and
 * type fields are parsed but no method here returns them.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreProduct {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("img")
    @Expose
    private String image;
    @SerializedName("isenabled")
    @Expose
    private Integer isEnabled;
    @SerializedName("ispopuler")
    @Expose
    private Integer isPopular;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("price")
    @Expose
    private Integer price;

    public String getImage() {
        return image;
    }

    public Integer getPrice() {
        return price;
    }
}
