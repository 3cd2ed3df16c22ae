/*
 * Lists the players of a war, one row each, showing picture, name, place in list order and a gold
 * amount. Every row prints the same gold amount, which is given once to the constructor. The row
 * of the player whose id matches the stored uid gets a green background. The holder sizes all
 * views once, using width-scaled horizontal margins and height-scaled sizes and vertical offsets.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.PrefrenceManager;

import app.model.PlayerDetail;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WarUserAdapter extends RecyclerView.Adapter<WarUserAdapter.WarUserHolder> {
    Context context;
    AppManager scaler = AppManager.getInstance();
    FontLoader fonts;
    /**
     * This amount is shown unchanged on every row, and the class has no setter for it.
     */
    long goldAmount;
    private List<PlayerDetail> items;

    public WarUserAdapter(Context context, List<PlayerDetail> items, long goldAmount) {
        this.context = context;
        this.items = items;
        this.goldAmount = goldAmount;
        fonts = new FontLoader(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final WarUserHolder holder, int position) {
        // Glide loads the display picture asynchronously into the circle view; no placeholder is
        // set here.
        Glide.with(context).load(items.get(position).getDisplayPicture()).into(holder.profileImage);
        holder.nameText.setText(items.get(position).getPlayerName());
        holder.goldText.setText(PrefrenceManager.formatAbbreviated(goldAmount));
        // Both branches set a background, so a recycled row that was green is reset for other
        // players.
        if(items.get(position).getUserId().equals(PrefrenceManager.getUid()))
            holder.frame.setBackgroundResource(R.drawable.user_war_green);
        else
            holder.frame.setBackgroundResource(R.drawable.war_user_item_bg);
        // Rank is list position plus one, so the order of items decides rank; position 0 shows 1.
        holder.rank.setText(PrefrenceManager.formatAbbreviated((position + 1)));
    }

    @Override
    public WarUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.war_user_item, parent, false);
        return new WarUserHolder(view);
    }


    public class WarUserHolder extends RecyclerView.ViewHolder {

        FrameLayout frame;
        TextView rank;
        CircleImageView profileImage;
        TextView nameText;
        LinearLayout goldFrame;
        TextView goldTitle;
        LinearLayout goldRow;
        TextView goldText;

        public WarUserHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.war_frm_frm);
            // Each layout-params cast must match that view's parent type in war_user_item, or it
            // throws ClassCastException.
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frame.getLayoutParams();
            frameParams.width = scaler.scaleWidthInt(406);
            frameParams.height = scaleHeight(62);
            frameParams.leftMargin = scaler.scaleWidthInt(4);
            frameParams.rightMargin = scaler.scaleWidthInt(4);

            rank = itemView.findViewById(R.id.rank);
            FrameLayout.LayoutParams rankParams = (FrameLayout.LayoutParams) rank.getLayoutParams();
            // Both sides of the rank badge come from height, keeping its 38:40 shape.
            rankParams.width = scaleHeight(38);
            rankParams.height = scaleHeight(40);
            rankParams.leftMargin = scaler.scaleWidthInt(12);
            rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(22F));
            rank.setTypeface(fonts.robotoBold);


            profileImage = itemView.findViewById(R.id.profile_pic);
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) profileImage.getLayoutParams();
            imageParams.width = imageParams.height = scaleHeight(38);
            // Children of a FrameLayout overlap, so the left margins of 12, 64 and 120 are what
            // lay out rank, picture and name along the row.
            imageParams.leftMargin = scaler.scaleWidthInt(64);

            nameText = itemView.findViewById(R.id.txt_name);
            FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) nameText.getLayoutParams();
            nameParams.topMargin = scaleHeight(4);
            nameParams.leftMargin = scaler.scaleWidthInt(120);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(22F));
            nameText.setTypeface(fonts.robotoBold);

            goldFrame = itemView.findViewById(R.id.gold_frm);
            FrameLayout.LayoutParams goldframeParams = (FrameLayout.LayoutParams) goldFrame.getLayoutParams();
            goldframeParams.width = scaler.scaleWidthInt(150);
            // Negative top margins pull the gold block and row upward. The sign carries through
            // scaleHeight, and Java division truncates toward zero, so -8 gives -12 at height 1080
            // and -11 at height 1000.
            goldframeParams.topMargin = scaleHeight(-8);
            goldframeParams.rightMargin = scaler.scaleWidthInt(4);


            goldTitle = itemView.findViewById(R.id.txt_gold_title);
            LinearLayout.LayoutParams goldtitleParams = (LinearLayout.LayoutParams) goldTitle.getLayoutParams();
            goldtitleParams.leftMargin = scaler.scaleWidthInt(10);
            goldtitleParams.topMargin = scaleHeight(4);
            goldtitleParams.bottomMargin = scaleHeight(8);

            goldTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(16F));
            goldTitle.setTypeface(fonts.robotoBold);

            goldRow = itemView.findViewById(R.id.goldlin);
            LinearLayout.LayoutParams gld = (LinearLayout.LayoutParams)goldRow.getLayoutParams();
            gld.topMargin = scaleHeight(-8);

            View coin = itemView.findViewById(R.id.coin);

            LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) coin.getLayoutParams();
            coinParams.width = coinParams.height = scaleHeight(24);
            coinParams.topMargin = scaleHeight(2);

            goldText = itemView.findViewById(R.id.txt_gold);
            LinearLayout.LayoutParams txtgoldParams = (LinearLayout.LayoutParams) goldText.getLayoutParams();
            txtgoldParams.leftMargin = scaler.scaleWidthInt(10);

            goldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(19F));
            goldText.setTypeface(fonts.robotoBold);



        }

        // Scales a size laid out for a 720px base height to the screen.
        private int scaleHeight(int size) {
            // This copy lives in the holder and uses the same formula as the other adapters; for
            // example, 62 becomes 93 at baseScreenHeight 1080.
            return (size * AppManager.baseScreenHeight) / 720;
        }
    }

}
