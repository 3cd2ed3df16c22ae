/*
 * Binds a leaderboard list that runs in one of two modes over a single row layout: mode 1 draws
 * players from the UserProfile list, and mode 2 draws plain info strings from the label list. Each
 * holder sizes all its views once, from the AppManager scaler and the local height scaling;
 * binding then only sets text, images, backgrounds and visibility. Both kinds of content live in
 * the same inflated row, so each bind shows one part and hides the other. setMode switches the
 * whole list at once by rebinding every row.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.PrefrenceManager;

import app.model.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardHolder> {

    Context context;
    AppManager scaler;
    FontLoader fonts;
    ArrayList<UserProfile> entries;
    ArrayList<String> labels;
    /**
     * Picks the data source: 1 means entries, and any other value makes getItemCount read labels;
     * binding handles only 1 and 2.
     */
    int mode = 1;


    public LeaderboardAdapter(Context context, int mode, ArrayList<UserProfile> entries, ArrayList<String> labels) {
        this.context = context;
        this.entries = entries;
        this.labels = labels;
        this.mode = mode;

        scaler = AppManager.getInstance();
        // The holder reads its robotoBold typeface from this FontLoader instance.
        fonts = new FontLoader(context);
    }

    @Override
    public int getItemCount() {
        // With 5 entries and 3 labels the list has 5 rows in mode 1, and 3 rows after setMode(2).
        return mode == 1 ? entries.size() : labels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mode == 1 ? entries.size() : labels.size();
    }

    @Override
    public void onBindViewHolder(final LeaderboardHolder holder, int position) {

        switch (mode) {
            case 1:
                // Info text and leader row share one row view, so both visibilities are set on
                // every bind to undo whatever a recycled row showed last.
                holder.infoText.setVisibility(View.GONE);
                holder.leaderRow.setVisibility(View.VISIBLE);
                // The row whose item id equals the stored uid gets the highlight background and
                // every other row the normal one, which also resets recycled rows.
                holder.leaderRow.setBackgroundResource(PrefrenceManager.getUid().equals(entries.get(position).getItemId()) ? R.drawable.bg_user_win : R.drawable.bg_lall);
                // In every case the rank switch below replaces this abbreviated rank text.
                holder.rank.setText(PrefrenceManager.formatAbbreviated(entries.get(position).getRank()));
                holder.userPoint.setText(PrefrenceManager.formatAbbreviated(entries.get(position).getGold()));
                holder.playerName.setText(entries.get(position).getPlayerName());
                // Glide loads the picture asynchronously into the circle view and shows
                // default_user until it arrives.
                Glide.with(context).load(entries.get(position).getPicture()).apply(new RequestOptions().placeholder(R.drawable.default_user)).into(holder.userImage);
                holder.gamePlay.setText(PrefrenceManager.formatAbbreviated(entries.get(position).getCounters().getTlp()));
                // A seat of -1 hides the whole reward strip; any other seat shows it.
                if (entries.get(position).getSeat() != -1) {
                    holder.rewardLayout.setVisibility(View.VISIBLE);
                    // Slots map by index to red, green, blue, gold, gems and notes, and a slot
                    // shows only when its amount is non-zero. For example, a reward with red 0 and
                    // gold 500 hides slot 0 and shows slot 3.
                    holder.rewardSlots[0].setVisibility(entries.get(position).getReward().getRed() != 0 ? View.VISIBLE : View.GONE);
                    holder.rewardSlots[1].setVisibility(entries.get(position).getReward().getGreen() != 0 ? View.VISIBLE : View.GONE);
                    holder.rewardSlots[2].setVisibility(entries.get(position).getReward().getBlue() != 0 ? View.VISIBLE : View.GONE);
                    holder.rewardSlots[3].setVisibility(entries.get(position).getReward().getGold() != 0 ? View.VISIBLE : View.GONE);
                    holder.rewardSlots[4].setVisibility(entries.get(position).getReward().getGems() != 0 ? View.VISIBLE : View.GONE);
                    holder.rewardSlots[5].setVisibility(entries.get(position).getReward().getNotes() != 0 ? View.VISIBLE : View.GONE);

                    // Texts are set for all six slots, hidden ones included, in the same index
                    // order as the slots.
                    holder.stoneNames[0].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getRed()));
                    holder.stoneNames[1].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getGreen()));
                    holder.stoneNames[2].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getBlue()));
                    holder.stoneNames[3].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getGold()));
                    holder.stoneNames[4].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getGems()));
                    holder.stoneNames[5].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getNotes()));
                } else {
                    holder.rewardLayout.setVisibility(View.GONE);
                }

                // Ranks 1 to 3 replace the number with a medal background and empty text; every
                // other rank gets a cleared background and the plain number.
                switch (entries.get(position).getRank()) {
                    case 1:
                        holder.chestIcon.setBackgroundResource(R.drawable.chest_rank1);
                        holder.rank.setBackgroundResource(R.drawable.evnt_rank_1);
                        holder.rank.setText("");
                        break;
                    case 2:
                        holder.chestIcon.setBackgroundResource(R.drawable.chest_rank2);
                        holder.rank.setBackgroundResource(R.drawable.evnt_rank_2);
                        holder.rank.setText("");
                        break;
                    case 3:
                        holder.chestIcon.setBackgroundResource(R.drawable.chest_rank3);
                        holder.rank.setBackgroundResource(R.drawable.evnt_rank_3);
                        holder.rank.setText("");
                        break;
                    default:
                        holder.chestIcon.setBackgroundResource(R.drawable.chest_rank4);
                        // Resource id 0 removes a medal left on this recycled view by an earlier
                        // bind.
                        holder.rank.setBackgroundResource(0);
                        // String concatenation prints the full rank number, bypassing
                        // formatAbbreviated.
                        holder.rank.setText("" + entries.get(position).getRank());
                        break;
                }
                break;

            case 2:
                holder.infoText.setVisibility(View.VISIBLE);
                holder.leaderRow.setVisibility(View.GONE);
                holder.infoText.setText(labels.get(position));
                // Even positions use info_1 and odd ones info_2, so the rows alternate; position
                // 3, for example, gets info_2.
                holder.infoText.setBackgroundResource(position % 2 == 0 ? R.drawable.info_1 : R.drawable.info_2);
                break;
        }
    }


    @Override
    public LeaderboardAdapter.LeaderboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // One layout serves every row, and viewType is not consulted.
        view = LayoutInflater.from(context).inflate(R.layout.item_league_leaderboard, parent, false);
        return new LeaderboardAdapter.LeaderboardHolder(view);
    }

    /**
     * notifyDataSetChanged rereads getItemCount and rebinds the visible rows under the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }


    class LeaderboardHolder extends RecyclerView.ViewHolder {

        TextView infoText;
        RelativeLayout leaderRow;
        CircleImageView userImage;
        TextView playerName;
        TextView gamePlay;
        TextView rank;
        TextView userPoint;

        ImageView chestIcon;
        FrameLayout chestFrame;
        LinearLayout rewardLayout;
        /**
         * These three arrays run in parallel, six long, indexed in the reward order used when
         * binding.
         */
        LinearLayout[] rewardSlots;
        ImageView[] stoneIcons;
        TextView[] stoneNames;

        public LeaderboardHolder(View itemView) {
            super(itemView);

            rewardSlots = new LinearLayout[6];
            stoneNames = new TextView[6];
            stoneIcons = new ImageView[6];

            infoText = itemView.findViewById(R.id.info_txt);
            // Each layout-params cast in this constructor must match that view's parent type in
            // item_league_leaderboard, or it throws ClassCastException.
            LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) infoText.getLayoutParams();
            // Widths scale with screen width; heights, vertical padding and margins scale with
            // screen height.
            infoParams.width = scaler.scaleWidthInt(455);
            infoText.setPadding(scaler.scaleWidthInt(10), scaleHeight(10), scaler.scaleWidthInt(10), scaleHeight(10));
            infoText.setTypeface(fonts.robotoBold);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(20F));

            leaderRow = itemView.findViewById(R.id.leader_rel);
            LinearLayout.LayoutParams rowparams = (LinearLayout.LayoutParams) leaderRow.getLayoutParams();
            rowparams.width = scaler.scaleWidthInt(439);
            rowparams.height = scaleHeight(64);
            // The same 4px design margin goes above and below each row, scaled by height.
            rowparams.topMargin = rowparams.bottomMargin = scaleHeight(4);

            rank = itemView.findViewById(R.id.rank);
            RelativeLayout.LayoutParams rankparm = (RelativeLayout.LayoutParams) rank.getLayoutParams();
            rankparm.width = scaler.scaleWidthInt(48);
            rankparm.height = scaleHeight(30);
            rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(25F));
            rank.setTypeface(fonts.robotoBold);

            chestFrame = itemView.findViewById(R.id.chest_frm);
            RelativeLayout.LayoutParams chestparams = (RelativeLayout.LayoutParams) chestFrame.getLayoutParams();
            chestparams.width = scaler.scaleWidthInt(73);
            chestparams.height = scaleHeight(53);

            chestIcon = itemView.findViewById(R.id.chest);
            FrameLayout.LayoutParams chesticonParams = (FrameLayout.LayoutParams) chestIcon.getLayoutParams();
            chesticonParams.width = scaler.scaleWidthInt(50);
            chesticonParams.height = scaleHeight(47);

            View userImageLayout = itemView.findViewById(R.id.user_img_frm);
            RelativeLayout.LayoutParams userimagelayoutParams = (RelativeLayout.LayoutParams) userImageLayout.getLayoutParams();
            // Width and height both come from height scaling, which keeps the frame square; the
            // inner image at 54 is 4 design px smaller, leaving a border.
            userimagelayoutParams.width = userimagelayoutParams.height = scaleHeight(58);
            userimagelayoutParams.leftMargin = scaler.scaleWidthInt(10);

            userImage = itemView.findViewById(R.id.user_img);
            FrameLayout.LayoutParams userimageParams = (FrameLayout.LayoutParams) userImage.getLayoutParams();
            userimageParams.width = userimageParams.height = scaleHeight(54);

            playerName = itemView.findViewById(R.id.player_name);
            RelativeLayout.LayoutParams playerNameParams = (RelativeLayout.LayoutParams) playerName.getLayoutParams();
            playerNameParams.leftMargin = scaler.scaleWidthInt(6);
            playerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24F));
            playerName.setTypeface(fonts.robotoBold);

            View gamePlayIcon = itemView.findViewById(R.id.game_play_icon);
            LinearLayout.LayoutParams gamePlayIconparam = (LinearLayout.LayoutParams) gamePlayIcon.getLayoutParams();
            // Both sides of the icon scale by height, keeping its 28:18 shape.
            gamePlayIconparam.width = scaleHeight(28);
            gamePlayIconparam.height = scaleHeight(18);

            gamePlay = itemView.findViewById(R.id.game_play);
            LinearLayout.LayoutParams gamePlayParams = (LinearLayout.LayoutParams) gamePlay.getLayoutParams();
            gamePlayParams.leftMargin = scaler.scaleWidthInt(6);
            gamePlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24F));
            gamePlay.setTypeface(fonts.robotoBold);

            View playerPointLin = itemView.findViewById(R.id.player_point_lin);
            RelativeLayout.LayoutParams playerPointParams = (RelativeLayout.LayoutParams) playerPointLin.getLayoutParams();
            playerPointParams.width = scaler.scaleWidthInt(110);

            TextView pointText = itemView.findViewById(R.id.point_txt);
            pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(16F));
            pointText.setTypeface(fonts.robotoBold);

            userPoint = itemView.findViewById(R.id.user_point);
            userPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24F));
            userPoint.setTypeface(fonts.robotoBold);

            rewardLayout = itemView.findViewById(R.id.reward_lin);
            // findViewById also matches the view it is called on, so this returns rewardLayout
            // itself, whose params are then sized.
            LinearLayout rewardLinears = rewardLayout.findViewById(R.id.reward_lin);
            LinearLayout.LayoutParams rewardParam = (LinearLayout.LayoutParams) rewardLinears.getLayoutParams();
            rewardParam.width = scaler.scaleWidthInt(455);
            rewardParam.height = scaleHeight(30);

            for (int i = 0; i < rewardSlots.length; i++) {
                // Slot, icon and name views are found by building the ids lin1 to lin6, stone1 to
                // stone6 and stone_name1 to stone_name6, then resolving each through
                // getIdentifier. All of them must exist in the layout, since each result is used
                // directly.
                rewardSlots[i] = itemView.findViewById(context.getResources().getIdentifier("lin" + (i + 1), "id", context.getPackageName()));
                LinearLayout.LayoutParams paramsl = (LinearLayout.LayoutParams) rewardSlots[i].getLayoutParams();
                // The first slot gets a 10px design right margin and the others 20px.
                paramsl.rightMargin = scaler.scaleWidthInt(i > 0 ? 20 : 10);

                stoneIcons[i] = itemView.findViewById(context.getResources().getIdentifier("stone" + (i + 1), "id", context.getPackageName()));
                LinearLayout.LayoutParams stoneParams = (LinearLayout.LayoutParams) stoneIcons[i].getLayoutParams();
                // Stone icons are square, with both sides from height scaling; at baseScreenHeight
                // 1080 that is 45px.
                stoneParams.height = stoneParams.width = scaleHeight(30);

                stoneNames[i] = itemView.findViewById(context.getResources().getIdentifier("stone_name" + (i + 1), "id", context.getPackageName()));
                LinearLayout.LayoutParams stoneNameParams = (LinearLayout.LayoutParams) stoneNames[i].getLayoutParams();
                stoneNameParams.leftMargin = scaler.scaleWidthInt(4);

                stoneNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24F));
                stoneNames[i].setTypeface(fonts.robotoBold);
            }
        }
    }

    // Scales a size laid out for a 720px base height to the screen.
    private int scaleHeight(int size) {
        // For example, baseScreenHeight 1080 turns the row height 64 into 96 and the 4px margins
        // into 6.
        return (size * AppManager.baseScreenHeight) / 720;
    }
}
