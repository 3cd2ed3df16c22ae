/*
 * Shows a list of help strings in a RecyclerView, one row per string, using the
 * mini_game_item_help layout. Each created holder sizes its row once from the shared AppManager
 * scaler and the local height scaling, so a bind only has to swap the text.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;

import java.util.ArrayList;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpHolder> {
    AppManager scaler;
    ArrayList<String> labels;

    public HelpAdapter( ArrayList<String> labels, Context context) {
        // The list is held by reference, so getItemCount reads its current size; the owner still
        // has to call a notify method before RecyclerView shows any change to it.
        this.labels = labels;
        scaler = AppManager.getInstance();
        Logger.log(">>>HELPER size of arraylist " + labels.size());
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onBindViewHolder(final HelpHolder holder, int position) {
        holder.textView.setText(labels.get(position));
    }

    @Override
    public HelpAdapter.HelpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mini_game_item_help, parent, false);
        return new HelpAdapter.HelpHolder(view);
    }

    class HelpHolder extends RecyclerView.ViewHolder {
        LinearLayout centerLayout;
        TextView textView;

        public HelpHolder(View itemView) {
            super(itemView);

            centerLayout = itemView.findViewById(R.id.center_linear);
            // Horizontal padding scales with screen width and vertical padding with screen height,
            // both from a 20px design value.
            centerLayout.setPadding(scaler.scaleWidthInt(20), scaleHeight(20), scaler.scaleWidthInt(20), scaleHeight(20));
            View imageView = itemView.findViewById(R.id.indicator);

            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Both sides of the indicator scale by height, so its 36:38 shape holds whatever the
            // screen width.
            imageParam.width = scaleHeight(36);
            imageParam.height = scaleHeight(38);

            textView = itemView.findViewById(R.id.txt);
            textView.setTypeface(FontLoader.robotoBold);
            // COMPLEX_UNIT_PX makes the scaled value raw pixels, with no further density scaling
            // applied by the TextView.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(35F));
        }
    }

    // Scales a size laid out for a 720px base height to the screen.
    private int scaleHeight(int size) {
        // Integer math truncates the result: with baseScreenHeight 1080, 20 gives 30 and 38 gives
        // 57; with 1000, 38 gives 38000 / 720 = 52.
        return (size * AppManager.baseScreenHeight) / 720;

    }
}
