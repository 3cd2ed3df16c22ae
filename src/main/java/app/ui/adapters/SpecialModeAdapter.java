/*
 * Shows one image tile per entry in the static AppManager.tournaments list and sends a game
 * request when a tile is tapped. Both the item count and each bind read that list directly with no
 * copy, so it should change only alongside a notify call on this adapter. Taps are throttled by
 * the timestamp in Dashboard.lastClickTime, which TreasureMineAdapter also reads and writes. A
 * recent purchase tap there can therefore swallow a tile tap here.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.GameEventSender;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivolia.R;
import com.mivolia.activity.Dashboard;
import com.mivolia.util.AppManager;
import com.mivolia.util.Logger;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

public class SpecialModeAdapter extends RecyclerView.Adapter<SpecialModeAdapter.SpecialModeViewHolder> {

    Context context;
    SoundManager soundManager;
    PreloaderDialog loader;
    private String logTag=">>>SPECIALMODE ";
    AppManager screenScaler;

    public SpecialModeAdapter(Context context, PreloaderDialog loader) {
        this.context = context;
        this.loader = loader;
        screenScaler = AppManager.getInstance();
        soundManager = SoundManager.getInstance(context);
    }


    @Override
    public int getItemCount() {
        // The count is whatever the static list holds at call time.
        return AppManager.tournaments.size();
    }


    @Override
    public void onBindViewHolder(@NonNull SpecialModeViewHolder holder, int position) {
        Logger.log(logTag + " image url " + AppManager.tournaments.get(position).getImageUrl());
        // Images are cached on disk but kept out of Glide's memory cache, and the default mode
        // picture shows until the load finishes.
        Glide.with(context).load(AppManager.tournaments.get(position).getImageUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_mode).apply(new RequestOptions().skipMemoryCache(true))).into(holder.modeImage);
        holder.modeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore taps that come within 1.5 seconds of the previous one
                if (SystemClock.elapsedRealtime() - Dashboard.lastClickTime < 1500L)
                    return;
                // Stamped before the request so the 1.5-second window starts from this accepted
                // tap.
                Dashboard.lastClickTime = SystemClock.elapsedRealtime();
                // Set on every accepted tap, before the mode is looked up.
                AppManager.isDealt = true;
                soundManager.playClick();
                // "OFFER" and "Gold_OFFER" map to their own dedicated requests. Every other mode
                // string is passed through as a table request built from the tournament's max
                // point, min point and bag limit. A null mode would throw here.
                switch (AppManager.tournaments.get(position).getMode()) {
                    case "OFFER":
                        loader.show();
                        loader.setMessage("Please Wait...");
                        GameEventSender.sendClaimMySetting();
                        break;
                    case "Gold_OFFER":
                        loader.show();
                        loader.setMessage("Please Wait...");
                        GameEventSender.sendNewGameStart();
                        break;
                    default:
                        loader.show();
                        loader.setMessage("Please Wait...");
                        GameEventSender.sendPlayGameRequest(100, AppManager.tournaments.get(position).getMode(), false, AppManager.tournaments.get(position).getMaxPoint(), AppManager.tournaments.get(position).getMinPoint(), AppManager.tournaments.get(position).getBagLimit(), 0, -1);
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public SpecialModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_mode_model, parent, false);

        return new SpecialModeAdapter.SpecialModeViewHolder(view);
    }


    public class SpecialModeViewHolder extends RecyclerView.ViewHolder {
        ImageView modeImage;

        public SpecialModeViewHolder(@NonNull View itemView) {
            super(itemView);
            modeImage = (ImageView) itemView.findViewById(R.id.img);
            FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams) modeImage.getLayoutParams();
            // Width, height and top margin all derive from the screen height with the 720 base, so
            // tiles keep a 259:218 shape; with baseScreenHeight 720 they are exactly 259 by 218
            // pixels.
            imgLayoutParams.width = AppManager.baseScreenHeight * 259 / 720;
            imgLayoutParams.height = AppManager.baseScreenHeight * 218 / 720;
            imgLayoutParams.topMargin = AppManager.baseScreenHeight * 10 / 720;
        }
    }
}
