/*
 * Binds PlayerDetail entries to leaderboard items; each item holds a plain row, a larger topper
 * row and a reward strip. The topperMode flag is fixed when the adapter is built, and it picks
 * which row onBindViewHolder fills and shows. The holder hides both rows when it is created, so
 * the row that is not chosen stays gone. The reward strip appears only when getSlotEarned() is not
 * -1; it has six counter groups, one per reward kind, and each group shows only for a nonzero
 * amount. All sizes are set once per holder from design units through scaleHeight and AppManager.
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

import app.model.PlayerDetail;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LeaderAdapter extends RecyclerView.Adapter<LeaderAdapter.LeaderHolder> {

    Context context;
    ArrayList<PlayerDetail> entries;
    /**
     * True selects the topper row, with badge backgrounds for ranks 1 to 3; false selects the
     * plain row, with rank text and a highlight on the current user's entry.
     */
    boolean topperMode;
    AppManager scaler = AppManager.getInstance();
    FontLoader fonts;

    public LeaderAdapter(boolean topperMode, Context context, ArrayList<PlayerDetail> entries) {
        this.context = context;
        SoundManager.getInstance(context);
        // Built before any holder exists, since LeaderHolder's constructor reads fonts.robotoBold
        // for every text view.
        fonts = new FontLoader(context);
        this.entries = entries;
        this.topperMode = topperMode;
    }


    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Scales a value laid out for a 720px-high design to the current screen height
    public int scaleHeight(int h) {
        // Integer math truncates toward zero: with baseScreenHeight 1000, h 65 gives 65000/720 =
        // 90.
        return (scaler.baseScreenHeight * h) / 720;
    }


    @Override
    public void onBindViewHolder(LeaderHolder holder, final int position) {


        // Only the row that matches topperMode is made visible. The other row was set GONE in the
        // holder constructor, and this adapter never shows it, because topperMode does not change.
        if (!topperMode) {
            holder.row.setVisibility(View.VISIBLE);
            holder.rank.setText(PrefrenceManager.formatAbbreviated(entries.get(position).getRank()));
            // Glide loads the display picture into the circle view; a later bind into the same
            // view replaces the earlier request.
            Glide.with(context).load(entries.get(position).getDisplayPicture()).into(holder.playerImage);
            holder.playerPoints.setText(PrefrenceManager.formatAbbreviated(entries.get(position).getLeaguePoint()));
            holder.playerName.setText(entries.get(position).getPlayerName());
            // Both branches set a background, so a recycled holder does not keep the highlight
            // from another player's row. The match compares the entry's player id with
            // PrefrenceManager.getUid().
            if (entries.get(position).getPlayerId().equals(PrefrenceManager.getUid()))
                holder.row.setBackgroundResource(R.drawable.row_battel_me);
            else
                holder.row.setBackgroundResource(R.drawable.row_bettle);
        } else {
            holder.topperRow.setVisibility(View.VISIBLE);
            holder.topperRank.setText(PrefrenceManager.formatAbbreviated(entries.get(position).getRank()));
            Glide.with(context).load(entries.get(position).getDisplayPicture()).into(holder.topperImage);
            // The "POINT : " prefix is added only in topper mode; the plain row shows the bare
            // abbreviated number.
            holder.topperPoints.setText("POINT : " + PrefrenceManager.formatAbbreviated(entries.get(position).getLeaguePoint()));
            holder.topperName.setText(entries.get(position).getPlayerName());

            // Clears the rank text set just above; in this mode the rank is shown by the badge
            // background chosen below.
            holder.topperRank.setText("");

            // The rank picks matching row and badge drawables, so rank 2 gives rank_event2 and
            // rank_btl_2; other ranks set no background here.
            switch (entries.get(position).getRank()) {
                case 1:
                    holder.topperRow.setBackgroundResource(R.drawable.rank_event1);
                    holder.topperRank.setBackgroundResource(R.drawable.rank_btl_1);
                    break;
                case 2:
                    holder.topperRow.setBackgroundResource(R.drawable.rank_event2);
                    holder.topperRank.setBackgroundResource(R.drawable.rank_btl_2);
                    break;
                case 3:
                    holder.topperRow.setBackgroundResource(R.drawable.rank_event3);
                    holder.topperRank.setBackgroundResource(R.drawable.rank_btl_3);
                    break;
            }
        }


        // -1 marks an entry with no reward slot, and the strip is then hidden. Otherwise each
        // group shows only for a nonzero amount: red 0 and gold 500 hide group 0 and show group 3
        // with the abbreviated 500.
        if (entries.get(position).getSlotEarned() != -1) {

            holder.rewardRow.setVisibility(View.VISIBLE);

            // Index order is fixed: 0 red, 1 green, 2 blue, 3 gold, 4 gems, 5 notes, matching the
            // ids numbered 1 to 6 that the holder loop looks up.
            holder.stoneRows[0].setVisibility(entries.get(position).getReward().getRed() != 0 ? View.VISIBLE : View.GONE);
            holder.stoneRows[1].setVisibility(entries.get(position).getReward().getGreen() != 0 ? View.VISIBLE : View.GONE);
            holder.stoneRows[2].setVisibility(entries.get(position).getReward().getBlue() != 0 ? View.VISIBLE : View.GONE);
            holder.stoneRows[3].setVisibility(entries.get(position).getReward().getGold() != 0 ? View.VISIBLE : View.GONE);
            holder.stoneRows[4].setVisibility(entries.get(position).getReward().getGems() != 0 ? View.VISIBLE : View.GONE);
            holder.stoneRows[5].setVisibility(entries.get(position).getReward().getNotes() != 0 ? View.VISIBLE : View.GONE);

            holder.stoneNames[0].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getRed()));
            holder.stoneNames[1].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getGreen()));
            holder.stoneNames[2].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getBlue()));
            holder.stoneNames[3].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getGold()));
            holder.stoneNames[4].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getGems()));
            holder.stoneNames[5].setText(PrefrenceManager.formatAbbreviated(entries.get(position).getReward().getNotes()));

        } else
            holder.rewardRow.setVisibility(View.GONE);

    }

    @Override
    public LeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.item_leader_btl, parent, false);

        return new LeaderHolder(view);
    }


    class LeaderHolder extends RecyclerView.ViewHolder {

        LinearLayout row, rewardRow, topperRow;

        CircleImageView playerImage, topperImage;
        TextView rank, topperRank, playerName, playerPoints, topperName, topperPoints;
        /**
         * Six slots each, filled in the constructor loop; index i maps to the ids whose names end
         * in i + 1.
         */
        LinearLayout[] stoneRows = new LinearLayout[6];
        TextView[] stoneNames = new TextView[6];
        ImageView[] stoneIcons = new ImageView[6];


        public LeaderHolder(View itemView) {
            super(itemView);

            row = (LinearLayout) itemView.findViewById(R.id.row);
            // Params are edited in place before the first layout; each cast needs that view's
            // parent in item_leader_btl to be of the matching layout type.
            RelativeLayout.LayoutParams rowParams = (RelativeLayout.LayoutParams) row.getLayoutParams();
            rowParams.width = scaler.scaleWidthInt(504);
            rowParams.height = scaleHeight(65);
            rowParams.topMargin = rowParams.bottomMargin = scaleHeight(6);

            rank = (TextView) itemView.findViewById(R.id.rank);
            LinearLayout.LayoutParams rankParams = (LinearLayout.LayoutParams) rank.getLayoutParams();
            rankParams.width = scaler.scaleWidthInt(68);
            rankParams.height = scaleHeight(42);
            rankParams.leftMargin = scaler.scaleWidthInt(10);

            rank.setTypeface(fonts.robotoBold);
            rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(22));


            LinearLayout.LayoutParams profileLinParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.profile_lin).getLayoutParams();
            profileLinParams.width = scaler.scaleWidthInt(230);
            profileLinParams.leftMargin = scaler.scaleWidthInt(30);




            LinearLayout.LayoutParams profileParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.profile_frm).getLayoutParams();
            // The frame width also comes from scaleHeight, so the portrait frame keeps its 56:50
            // shape on any screen width.
            profileParams.width = scaleHeight(56);
            profileParams.height = scaleHeight(50);

            playerImage = (CircleImageView) itemView.findViewById(R.id.player_img);
            FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) playerImage.getLayoutParams();
            // Width and height share one scaleHeight value, so the circle image stays round.
            imgParams.width = imgParams.height = scaleHeight(46);

            playerName = (TextView) itemView.findViewById(R.id.player_name);
            LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) playerName.getLayoutParams();
            nameParams.leftMargin = scaler.scaleWidthInt(10);
            playerName.setTypeface(fonts.robotoBold);
            playerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(22));


            TextView pointTxt = (TextView) itemView.findViewById(R.id.point_txt);
            ((LinearLayout.LayoutParams) pointTxt.getLayoutParams()).leftMargin = scaler.scaleWidthInt(10);
            pointTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(20));
            pointTxt.setTypeface(fonts.robotoBold);

            playerPoints = (TextView) itemView.findViewById(R.id.player_point);
            ((LinearLayout.LayoutParams) playerPoints.getLayoutParams()).leftMargin = scaler.scaleWidthInt(10);
            playerPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(20));
            playerPoints.setTypeface(fonts.robotoBold);


            topperRow = (LinearLayout) itemView.findViewById(R.id.rank_topper_lin);
            RelativeLayout.LayoutParams topperRowParams = (RelativeLayout.LayoutParams) topperRow.getLayoutParams();
            topperRowParams.width = scaler.scaleWidthInt(516);
            topperRowParams.height = scaleHeight(137);
            topperRowParams.topMargin = topperRowParams.bottomMargin = scaleHeight(6);


            topperRank = (TextView) itemView.findViewById(R.id.rank_topper);
            LinearLayout.LayoutParams topperRankParams = (LinearLayout.LayoutParams) topperRank.getLayoutParams();
            topperRankParams.width = scaler.scaleWidthInt(127);
            topperRankParams.height = scaleHeight(76);
            topperRankParams.leftMargin = scaler.scaleWidthInt(16);


            ((LinearLayout.LayoutParams) itemView.findViewById(R.id.profile_lin_topper).getLayoutParams()).leftMargin = scaler.scaleWidthInt(40);

            LinearLayout.LayoutParams profileTopLinParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.profile_frm_topper).getLayoutParams();
            // Both sides come from scaleHeight, so the topper frame keeps its 108:98 shape.
            profileTopLinParams.width = scaleHeight(108);
            profileTopLinParams.height = scaleHeight(98);

            topperImage = (CircleImageView) itemView.findViewById(R.id.player_img_topper);
            FrameLayout.LayoutParams imgTopParams = (FrameLayout.LayoutParams) topperImage.getLayoutParams();
            imgTopParams.width = imgTopParams.height = scaleHeight(90);

            LinearLayout.LayoutParams nameLinParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.player_name_lin).getLayoutParams();
            nameLinParams.leftMargin = scaler.scaleWidthInt(10);


            topperName = (TextView) itemView.findViewById(R.id.player_name_topper);
            topperName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(30));
            topperName.setTypeface(fonts.robotoBold);

            topperPoints = (TextView) itemView.findViewById(R.id.player_point_topper);
            ((LinearLayout.LayoutParams) topperPoints.getLayoutParams()).topMargin = scaleHeight(10);
            topperPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24));
            topperPoints.setTypeface(fonts.robotoBold);


            /////////// Reward Row


            row.setVisibility(View.GONE);
            // Both rows start hidden, the plain row just above and the topper row here, so
            // onBindViewHolder only has to make the chosen one visible.
            topperRow.setVisibility(View.GONE);


            rewardRow = (LinearLayout) itemView.findViewById(R.id.reward_lin);
            // Calling findViewById with rewardRow's own id returns rewardRow itself, so these are
            // rewardRow's own params, and they must be RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams lin = (RelativeLayout.LayoutParams) rewardRow.findViewById(R.id.reward_lin).getLayoutParams();
            lin.width = scaler.scaleWidthInt(504);
            lin.height = scaleHeight(30);

            for (int i = 0; i < stoneRows.length; i++) {

                // The ids are resolved by name at runtime, so the layout must define lin1 to lin6,
                // stone1 to stone6 and stone_name1 to stone_name6. A missing name gives id 0 and a
                // null view, and the next getLayoutParams call throws.
                stoneRows[i] = (LinearLayout) itemView.findViewById(context.getResources().getIdentifier("lin" + (i + 1), "id", context.getPackageName()));
                ((LinearLayout.LayoutParams) stoneRows[i].getLayoutParams()).rightMargin = scaler.scaleWidthInt(20);

                stoneIcons[i] = (ImageView) itemView.findViewById(context.getResources().getIdentifier("stone" + (i + 1), "id", context.getPackageName()));
                LinearLayout.LayoutParams sParam = (LinearLayout.LayoutParams) stoneIcons[i].getLayoutParams();
                // Width and height share one scaleHeight value, so each reward icon stays square.
                sParam.height = sParam.width = scaleHeight(30);


                stoneNames[i] = (TextView) itemView.findViewById(context.getResources().getIdentifier("stone_name" + (i + 1), "id", context.getPackageName()));
                ((LinearLayout.LayoutParams) stoneNames[i].getLayoutParams()).leftMargin = scaler.scaleWidthInt(4);
                // The size is in raw pixels, so the counters scale with the layout rather than
                // with the user's font scale.
                stoneNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24));
                stoneNames[i].setTypeface(fonts.robotoBold);
            }

        }
    }
}
