/*
 * Holds an in-app product id and its offer id, which Gson reads from the "inapp" and "_id" keys.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InAppOffer {

    @Expose
    @SerializedName("inapp")
    private String productId;

    @Expose
    @SerializedName("_id")
    private String offerId;


}
