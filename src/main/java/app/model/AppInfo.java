/*
 * Gson model of one app entry, mapping the JSON keys appname, icon and package to read-only
 * getters; status is parsed into a nullable Integer but has no getter here.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("appname")
    @Expose
    private String appName;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("package")
    @Expose
    private String packageName;
    @SerializedName("status")
    @Expose
    private Integer status;

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
