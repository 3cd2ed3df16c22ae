/*
 * Fills a RecyclerView with league entries, one row per entry showing rank, avatar, name, a score
 * and an optional reward strip. Each row's sizes, margins and fonts are scaled once when its view
 * holder is built, using AppManager's width and text scalers and a local height scaler; binding
 * then only sets content and visibility. The list can be swapped later with setWinners, and the
 * constructor's flag chooses which of two score fields every row displays.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LeagueEntry;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class WeeklyWinnerAdapter extends RecyclerView.Adapter<WeeklyWinnerAdapter.WinnerViewHolder> {

    Context context;
    AppManager scaler = AppManager.getInstance();
    ArrayList<LeagueEntry> winners;
    private String logTag = ">>WEEKLYWINNER ";
    /**
     * True shows each entry's win score, false its draw score.
     */
    boolean showAltScore;

    public WeeklyWinnerAdapter(Context context, ArrayList<LeagueEntry> winners,boolean showScore) {
        this.context = context;
        SoundManager.getInstance(context);
        this.winners = winners;
        showAltScore = showScore;
        Logger.log(logTag+" Size "+winners.size());
    }

    public void setWinners(ArrayList<LeagueEntry> winners){
        this.winners = winners;
        // Rebinds every visible row, since no per-item change information is kept.
        notifyDataSetChanged();
    }

    // Scales a size designed for a 720px-high screen to the current screen height
    public int scaleHeight(int value){
        // Multiplies before dividing to keep precision, then integer division truncates: on a
        // 1080px-high screen 25 gives 27000/720 = 37 (37.5 cut down), and 24 gives 36.
        return (AppManager.baseScreenHeight * value)/720;
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    @Override
    public void onBindViewHolder(WinnerViewHolder holder, final int position) {
         // Every field is set on each bind because recycled holders still show the previous row's
         // values.
         holder.rankText.setText(PrefrenceManager.formatAbbreviated(winners.get(position).getRank()));
         // The picture path goes through AppManager.toAbsoluteUrl before Glide loads it into the
         // circular avatar view.
         Glide.with(context).load(AppManager.toAbsoluteUrl(winners.get(position).getPictureUrl())).into(holder.playerAvatar);
         holder.playerName.setText(winners.get(position).getPlayerName());

        holder.xpText.setText(PrefrenceManager.formatAbbreviated((showAltScore ? winners.get(position).getWinXp() : winners.get(position).getDrawXp())));

         // Rows whose entry id matches the stored uid get a distinct background; the else branch
         // puts recycled rows back to the normal one.
         if(winners.get(position).getEntryId().equals(PrefrenceManager.getUid())) {
             holder.profileLayout.setBackgroundResource(R.drawable.profile_back_own_weekly_winner);
         } else {
             holder.profileLayout.setBackgroundResource(R.drawable.profile_back_weekly_winner);
         }

         // A slot of -1 means no reward strip; any other value shows it, and each currency then
         // appears only when its amount is non-zero, e.g. gold 500, gems 0, notes 3 shows gold and
         // notes and hides gems.
         if(winners.get(position).getSlotEarned() != -1) {
             holder.rewardLayout.setVisibility(View.VISIBLE);
             if(winners.get(position).getReward().getGold() != 0) {
                 holder.goldLayout.setVisibility(View.VISIBLE);
                 holder.goldText.setText(PrefrenceManager.formatAbbreviated(winners.get(position).getReward().getGold()));
             } else {
                 // GONE rather than INVISIBLE, so the remaining items close up the gap in the
                 // strip.
                 holder.goldLayout.setVisibility(View.GONE);
             }
             if(winners.get(position).getReward().getGems() != 0) {
                 holder.gemsLayout.setVisibility(View.VISIBLE);
                 holder.gemsText.setText(PrefrenceManager.formatAbbreviated(winners.get(position).getReward().getGems()));
             } else {
                 holder.gemsLayout.setVisibility(View.GONE);
             }
             if(winners.get(position).getReward().getNotes() != 0) {
                 holder.noteLayout.setVisibility(View.VISIBLE);
                 holder.noteText.setText(PrefrenceManager.formatAbbreviated(winners.get(position).getReward().getNotes()));
             } else {
                 holder.noteLayout.setVisibility(View.GONE);
             }
         } else {
             // Hidden with its space removed, which also resets a recycled row that last showed a
             // reward.
             holder.rewardLayout.setVisibility(View.GONE);
         }
    }

    @Override
    public WinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout's params are created for it.
        View itemRequest = LayoutInflater.from(context).inflate(R.layout.weekly_winner_item, parent, false);
        return new WinnerViewHolder(itemRequest);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Inner rather than static, so its constructor can call the adapter's scaleHeight and scaler.
     */
    class WinnerViewHolder extends RecyclerView.ViewHolder {

        TextView rankText, xpText, playerName;
        CircleImageView playerAvatar;

        LinearLayout rewardLayout,goldLayout,gemsLayout,noteLayout;
        TextView goldText,gemsText,noteText;

        RelativeLayout profileLayout;

        public WinnerViewHolder(View itemView) {
            super(itemView);

            rewardLayout = itemView.findViewById(R.id.reward_rel);
            // The casts assume reward_rel sits in a RelativeLayout; changing its parent in
            // weekly_winner_item needs matching casts here, or a ClassCastException results.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rewardLayout.getLayoutParams();
            // Params are edited in place before the new view's first layout, so the sizes apply
            // without a requestLayout call.
            params.width = scaler.scaleWidthInt(515);
            params.height = scaleHeight(24);
            rewardLayout.setPadding(0,0,scaler.scaleWidthInt(20),0);

            TextView rewardHead = itemView.findViewById(R.id.reward_txt);
            // COMPLEX_UNIT_PX makes the scaled value a raw pixel size, so density and font-scale
            // settings are not applied on top of it.
            rewardHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(20));
            rewardHead.setTypeface(FontLoader.robotoBold);

            goldLayout = itemView.findViewById(R.id.gold_lin);
            // Icon sizes use scaleHeight for both sides, so icons keep their aspect ratio whatever
            // the screen width.
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.gold_img).getLayoutParams();
            imgParams.width = scaleHeight(24);
            imgParams.height = scaleHeight(25);
            goldText = itemView.findViewById(R.id.gold_txt);
            LinearLayout.LayoutParams txtParams = (LinearLayout.LayoutParams) goldText.getLayoutParams();
            txtParams.leftMargin = scaler.scaleWidthInt(4);
            goldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(20));
            goldText.setTypeface(FontLoader.robotoBold);

            gemsLayout = itemView.findViewById(R.id.gems_lin);
            // A left margin of 40 scaled units separates gems from gold, and notes from gems
            // below; the gap stays even when the item before it is GONE.
            LinearLayout.LayoutParams margParams = (LinearLayout.LayoutParams) gemsLayout.getLayoutParams();
            margParams.leftMargin = scaler.scaleWidthInt(40);
            imgParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.gems_img).getLayoutParams();
            imgParams.width = scaleHeight(27);
            imgParams.height = scaleHeight(24);
            gemsText = itemView.findViewById(R.id.gems_txt);
            txtParams = (LinearLayout.LayoutParams) gemsText.getLayoutParams();
            txtParams.leftMargin = scaler.scaleWidthInt(4);
            gemsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(20));
            gemsText.setTypeface(FontLoader.robotoBold);

            noteLayout = itemView.findViewById(R.id.note_lin);
            margParams = (LinearLayout.LayoutParams) noteLayout.getLayoutParams();
            margParams.leftMargin = scaler.scaleWidthInt(40);
            imgParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.note_img).getLayoutParams();
            imgParams.width = scaleHeight(30);
            imgParams.height = scaleHeight(24);
            noteText = itemView.findViewById(R.id.note_txt);
            txtParams = (LinearLayout.LayoutParams) noteText.getLayoutParams();
            txtParams.leftMargin = scaler.scaleWidthInt(4);
            noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(20));
            noteText.setTypeface(FontLoader.robotoBold);

            // Kept as a field because binding swaps its background for the own-entry highlight.
            profileLayout = itemView.findViewById(R.id.user_rel_profile);
            params = (RelativeLayout.LayoutParams) profileLayout.getLayoutParams();
            params.width = scaler.scaleWidthInt(493);
            params.height = scaleHeight(57);
            params.topMargin = scaleHeight(2);
            params.bottomMargin = scaleHeight(4);

            rankText = itemView.findViewById(R.id.rank);
            params = (RelativeLayout.LayoutParams) rankText.getLayoutParams();
            params.leftMargin = params.rightMargin = scaler.scaleWidthInt(16);
            params.bottomMargin = scaleHeight(10);
            rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(30));
            rankText.setTypeface(FontLoader.robotoBold);

            RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams)itemView.findViewById(R.id.profile_lin).getLayoutParams();
            playerParams.bottomMargin = scaleHeight(10);

            playerAvatar = itemView.findViewById(R.id.player_img);
            imgParams = (LinearLayout.LayoutParams) playerAvatar.getLayoutParams();
            // Width and height both take the scaled height, so the circular avatar stays round.
            imgParams.width = imgParams.height = scaleHeight(40);
            playerName = itemView.findViewById(R.id.player_name);
            txtParams = (LinearLayout.LayoutParams) playerName.getLayoutParams();
            txtParams.leftMargin = scaler.scaleWidthInt(6);
            playerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(26));
            playerName.setTypeface(FontLoader.robotoBold);


            // The score block gets a fixed scaled width, so rows line up whatever the score's
            // length.
            RelativeLayout.LayoutParams xpParams = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.xp_lin).getLayoutParams();
            xpParams.width = scaler.scaleWidthInt(140);

            LinearLayout.LayoutParams xpImgParam = (LinearLayout.LayoutParams) itemView.findViewById(R.id.xp_img).getLayoutParams();
            // Square score icon, scaled from a 42px design height.
            xpImgParam.width = xpImgParam.height = scaleHeight(42);
            xpText = itemView.findViewById(R.id.xp_value);
            LinearLayout.LayoutParams xpTxtParam = (LinearLayout.LayoutParams) xpText.getLayoutParams();
            xpTxtParam.leftMargin = scaler.scaleWidthInt(4);
            xpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(26));
            xpText.setTypeface(FontLoader.robotoBold);



        }
    }
}
