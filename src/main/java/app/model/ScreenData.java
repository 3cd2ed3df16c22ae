/*
 * Wraps the "ui" JSON object, which Gson parses into a PlayerDetail returned as is.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScreenData {


    @Expose
    @SerializedName("ui")
    private PlayerDetail uiState;


    public PlayerDetail getUiState() {
        return uiState;
    }
}
