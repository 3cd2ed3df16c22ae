/*
 * Binds a list of RewardDetail coupons to card items in a RecyclerView, one card per list entry.
 * Each holder sizes its views once, when it is created, from design units through scaleHeight and
 * the shared AppManager instance. onBindViewHolder then only sets the image, the label and icon
 * visibility, and the count for the entry at that position. A coupon whose name is in
 * selectedCoupons shows the activate label, and a long press on its image passes the coupon to
 * Dashboard.showCouponDetail.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.R;
import com.mivolia.activity.Dashboard;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;

import app.model.RewardDetail;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {

    Context context;
    AppManager scaler = AppManager.getInstance();
    ArrayList<RewardDetail> coupons;
    /**
     * Names of coupons that show the activate label; onBindViewHolder tests them with contains
     * against RewardDetail.getName(), so a match needs the exact same string.
     */
    ArrayList<String> selectedCoupons;
    Dashboard dashboard;

    public CardAdapter(Context context, ArrayList<RewardDetail> coupons, ArrayList<String> selectedCoupons, Dashboard dashboard) {
        this.context = context;
        // Called only for its effect; the returned instance is not kept.
        SoundManager.getInstance(context);
        this.coupons = coupons;
        this.selectedCoupons = selectedCoupons;
        this.dashboard = dashboard;
    }


    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Scales a value laid out for a 720px-high design to the current screen height
    public int scaleHeight(int h) {
        // Integer math truncates toward zero: with baseScreenHeight 1000, h 74 gives 74000/720 =
        // 102, and h -4 gives -4000/720 = -5.
        return (scaler.baseScreenHeight * h) / 720;
    }

    @Override
    public void onBindViewHolder(CardHolder holder, final int position) {

        // The drawable is found by name, the coupon name plus "_big"; getIdentifier returns 0 when
        // no such drawable exists, and a background resource of 0 clears the background.
        holder.couponImage.setBackgroundResource(context.getResources().getIdentifier(coupons.get(position).getName() + "_big", "drawable", context.getPackageName()));
        // INVISIBLE rather than GONE, so the label keeps its space and the card does not shift
        // between selected and unselected items.
        holder.activateLabel.setVisibility(selectedCoupons.contains(coupons.get(position).getName()) ? View.VISIBLE : View.INVISIBLE);
        // The count and the check icon are never both shown: a count of 3 shows "3" and hides the
        // check, while a count of 0 hides the text and shows the check only when getIsClaim() is
        // 1.
        if (coupons.get(position).getCount() > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(coupons.get(position).getCount() + "");
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            holder.countText.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(coupons.get(position).getIsClaim() == 1 ? View.VISIBLE : View.GONE);
        }


        holder.couponImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads coupons at the position captured when the item was bound; returning true
                // consumes the long press.
                dashboard.showCouponDetail(true, coupons.get(position));
                return true;
            }
        });
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);

        return new CardHolder(view);
    }

    class CardHolder extends RecyclerView.ViewHolder {

        ImageView couponImage;
        ImageView activateLabel;
        ImageView checkIcon;
        TextView countText;

        public CardHolder(View itemView) {
            super(itemView);

            // Layout params are edited in place before the item is first laid out, so the new
            // sizes apply at the first measure. Each cast needs that view's parent in card_item to
            // be of the matching layout type, or it throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.findViewById(R.id.lin).getLayoutParams();
            params.bottomMargin = scaleHeight(10);

            activateLabel = (ImageView) itemView.findViewById(R.id.activate_lbl);
            FrameLayout.LayoutParams actParams = (FrameLayout.LayoutParams) activateLabel.getLayoutParams();
            actParams.width = scaler.scaleWidthInt(28);
            actParams.height = scaleHeight(56);

            FrameLayout.LayoutParams cardParam = (FrameLayout.LayoutParams) itemView.findViewById(R.id.card_frm).getLayoutParams();

            cardParam.bottomMargin = scaleHeight(-4);

            couponImage = (ImageView) itemView.findViewById(R.id.coupon_img);
            FrameLayout.LayoutParams cardImgParams = (FrameLayout.LayoutParams) couponImage.getLayoutParams();
            cardImgParams.width = scaler.scaleWidthInt(54);
            cardImgParams.height = scaleHeight(74);

            checkIcon = (ImageView) itemView.findViewById(R.id.check);
            FrameLayout.LayoutParams checkIconParam = (FrameLayout.LayoutParams) checkIcon.getLayoutParams();
            // The width also comes from scaleHeight, so the icon stays square whatever the screen
            // width.
            checkIconParam.height = checkIconParam.width = scaleHeight(20);

            LinearLayout.LayoutParams countTrayParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.tray).getLayoutParams();
            countTrayParams.width = scaler.scaleWidthInt(110);
            countTrayParams.height = scaleHeight(19);


            countText = (TextView) itemView.findViewById(R.id.coupon_cnt);
            FrameLayout.LayoutParams re = (FrameLayout.LayoutParams) countText.getLayoutParams();
            re.width = re.height = scaleHeight(25);
            re.topMargin = scaleHeight(-10);
            re.rightMargin = scaler.scaleWidthInt(-10);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(18));
            countText.setTypeface(FontLoader.robotoBold);




        }

    }
}
