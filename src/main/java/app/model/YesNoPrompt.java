/*
 * Gson model of a prompt with a name and yes/no values; itemId and type are parsed but no getter
 * here returns them.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YesNoPrompt {
    @SerializedName("_id")
    @Expose
    private String itemId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("yes")
    @Expose
    private String yes;
    @SerializedName("no")
    @Expose
    private String no;

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getYes() {
        return yes;
    }
}
