/*
 * Shows a fixed set of five cards in a dialog, each with a picture and a button, and turns a
 * button tap into one game action. The card count and pictures come from masterImages, and the
 * tapped position selects the action in handleMasterAction, so the array order and the switch
 * cases must stay in step. Every tap shows the loader, except on the first card, which only posts
 * to the dashboard handler, and then dismisses the dialog.
 */
package app.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.GameEventSender;

import com.mivolia.R;
import com.mivolia.activity.Dashboard;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

public class SpadeMasterAdapter extends RecyclerView.Adapter<SpadeMasterAdapter.MasterViewHolder> {

    int[] masterImages;
    Dialog dialog;
    AppManager screenScaler;
    PreloaderDialog loader;

    public SpadeMasterAdapter(Context context, Dialog dialog, PreloaderDialog loader) {
        screenScaler = AppManager.getInstance();
        SoundManager.getInstance(context);
        this.dialog = dialog;
        this.loader = loader;
        // Order matters: index 3 holds spade_master5 and index 4 holds spade_master4, and
        // onBindViewHolder gives index 3 a different button label.
        masterImages = new int[]{R.drawable.spade_master1, R.drawable.spade_master2, R.drawable.spade_master3, R.drawable.spade_master5, R.drawable.spade_master4};
    }

    private int scaleSize(int baseSize) {
        return AppManager.baseScreenHeight * baseSize / 720;
    }

    /**
     * Position 0 posts an empty message only when the dashboard handler exists. Positions 1 to 4
     * each show the loader and send one event. Any other position does nothing but still closes
     * the dialog.
     */
    private void handleMasterAction(int position, View v) {
        switch (position) {
            case 0:
                if (Dashboard.uiHandler != null)
                    Dashboard.uiHandler.sendEmptyMessage(1177);
                break;
            case 1:
                loader.show();
                loader.setMessage("Please Wait...");

                GameEventSender.sendLeaveTable();
                break;
            case 2:
                loader.show();
                loader.setMessage("Please Wait...");
                GameEventSender.sendUserPlaying(false);
                break;
            case 3:
                loader.show();
                loader.setMessage("Please Wait...");
                GameEventSender.sendLoadDone();
                break;
            case 4:
                loader.show();
                loader.setMessage("Please Wait...");
                GameEventSender.sendGetLobbyList();
                break;
        }
        dialog.dismiss();
    }


    @NonNull
    @Override
    public MasterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spades_master, parent, false);
        return new MasterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return masterImages.length;
    }

    /**
     * The lambda captures the bind position, so each card's tap maps to the array index it was
     * bound with; only card 3 reads Make Now.
     */
    @Override
    public void onBindViewHolder(@NonNull MasterViewHolder holder, int position) {
        holder.infoImage.setBackgroundResource(masterImages[position]);
        if (position != 3) {
            holder.playButton.setText("Play Now");
        } else {
            holder.playButton.setText("Make Now");
        }
        holder.playButton.setOnClickListener(v -> handleMasterAction(position, v));
    }

    public class MasterViewHolder extends RecyclerView.ViewHolder {
        TextView playButton;
        ImageView infoImage;

        /**
         * Heights and bottom margins scale from a 720-pixel design height through scaleSize, and
         * widths through scaleWidthInt. The button text size is in pixels from scaleBaseHeight,
         * and the bottom padding lifts the label by the scaled 4 units.
         */
        public MasterViewHolder(@NonNull View itemView) {
            super(itemView);
            View bgLayout = itemView.findViewById(R.id.back);
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
            bgParams.height = scaleSize(240);
            View infoLayout = itemView.findViewById(R.id.background);
            RelativeLayout.LayoutParams innerLayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            innerLayoutParams.width = screenScaler.scaleWidthInt(520);
            innerLayoutParams.height = scaleSize(240);
            infoImage = itemView.findViewById(R.id.info_img);
            RelativeLayout.LayoutParams infoImageParams = (RelativeLayout.LayoutParams) infoImage.getLayoutParams();
            infoImageParams.width = screenScaler.scaleWidthInt(506);
            infoImageParams.height = scaleSize(165);
            playButton = itemView.findViewById(R.id.play_btn);
            RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
            btnLayoutParams.width = screenScaler.scaleWidthInt(150);
            btnLayoutParams.height = scaleSize(54);
            btnLayoutParams.bottomMargin = scaleSize(6);
            playButton.setPadding(0, 0, 0, scaleSize(4));
            playButton.setTypeface(FontLoader.robotoBold);
            playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(22f));
        }

    }
}
