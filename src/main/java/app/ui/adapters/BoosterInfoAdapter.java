/*
 * Fills a fixed five-page list that explains boosters, with one card layout per page. Every holder
 * inflates the same item layout, which holds all five content sections. The holder's constructor
 * sizes every view once, from the screen height and the shared AppManager scaler, so binding only
 * sets the title and shows one section. Positions 0 to 4 show, in order, activation needs,
 * activation steps, benefit, stones needed and stone sources. Lookups by built names and casts to
 * specific LayoutParams types tie the code to the item layout's exact structure.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.SoundManager;

/**
 * Holds no data list: the page count and texts are fixed in code, so nothing is passed in or
 * refreshed.
 */
public class BoosterInfoAdapter extends RecyclerView.Adapter<BoosterInfoAdapter.BoosterInfoViewHolder>{

    /**
     * Shared scaling helper from AppManager, used by the holders to turn design-sized widths and
     * text sizes into sizes for this screen.
     */
    AppManager scaler;
    /**
     * Used for resource lookups by name and for the package name in the holder constructor, which
     * reads it from the enclosing adapter.
     */
    Context context;

    public BoosterInfoAdapter(Context context) {
        this.context = context;
        scaler = AppManager.getInstance();
        SoundManager.getInstance(context);
    }

    /**
     * Scales a height given for a 720-pixel-tall design to this screen, multiplying before
     * dividing so integer division truncates only once. Example: baseScreenHeight 1080 and value
     * 200 give 1080 * 200 / 720 = 300, while 1000 and 74 give the exact 102.8 truncated to 102.
     */
    private int scaleHeight(int value)
    {
        int size = AppManager.baseScreenHeight * value / 720;
        return size;
    }
    @Override
    public void onBindViewHolder(@NonNull BoosterInfoViewHolder holder, int position) {
        // Every case sets all five section visibilities, not just the one it shows, because a
        // recycled holder keeps whatever a previous position left visible. Only positions 0 to 4
        // occur, since getItemCount returns 5; any other position would leave the holder
        // unchanged.
        switch (position)
        {
            case 0:
                holder.titleText.setText("What you need to activate Booster?");
                holder.boosterActivateLayout.setVisibility(View.VISIBLE);
                holder.boosterWorkLayout.setVisibility(View.GONE);
                holder.whichCouponLayout.setVisibility(View.GONE);
                holder.activateRelLayout.setVisibility(View.GONE);
                holder.iconLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.titleText.setText("How to activate Booster?");
                holder.boosterActivateLayout.setVisibility(View.GONE);
                holder.boosterWorkLayout.setVisibility(View.GONE);
                holder.whichCouponLayout.setVisibility(View.GONE);
                holder.activateRelLayout.setVisibility(View.VISIBLE);
                holder.iconLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.titleText.setText("What the Benefit of the Booster?");
                holder.boosterActivateLayout.setVisibility(View.GONE);
                holder.boosterWorkLayout.setVisibility(View.VISIBLE);
                holder.whichCouponLayout.setVisibility(View.GONE);
                holder.activateRelLayout.setVisibility(View.GONE);
                holder.iconLayout.setVisibility(View.GONE);
                break;
            case 3:
                holder.titleText.setText("Required stones to make a booster.");
                holder.boosterActivateLayout.setVisibility(View.GONE);
                holder.boosterWorkLayout.setVisibility(View.GONE);
                holder.whichCouponLayout.setVisibility(View.VISIBLE);
                holder.activateRelLayout.setVisibility(View.GONE);
                holder.iconLayout.setVisibility(View.GONE);
                break;
            case 4:
                holder.titleText.setText("Where to get stones from?");
                holder.boosterActivateLayout.setVisibility(View.GONE);
                holder.boosterWorkLayout.setVisibility(View.GONE);
                holder.whichCouponLayout.setVisibility(View.GONE);
                holder.activateRelLayout.setVisibility(View.GONE);
                holder.iconLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    @NonNull
    @Override
    public BoosterInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the view itself, but the parent is still
        // passed so the root gets layout params of the matching type.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lab_info,parent,false);
        return new BoosterInfoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Fixed count that matches the five cases of onBindViewHolder; adding a page needs a new
        // case there too.
        return 5;
    }

    /**
     * Non-static inner class, because its constructor reads the adapter's context and scaler; all
     * sizing runs here once per holder, not on every bind.
     */
    public class BoosterInfoViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        RelativeLayout boosterActivateLayout, boosterWorkLayout, whichCouponLayout, activateRelLayout;
        LinearLayout iconLayout;

        public BoosterInfoViewHolder(View itemView) {
            super(itemView);

            // Each params object is changed in place before the item is first measured, so no
            // setLayoutParams call follows. The casts require each view's parent to be the
            // matching layout type, or a ClassCastException is thrown. The card height uses the
            // same formula as scaleHeight.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.rel_info).getLayoutParams();
            params.width = (int)scaler.scaleWidthInt(592);
            params.height = (int)(AppManager.baseScreenHeight * 300/720);

            titleText = itemView.findViewById(R.id.info_title);
            params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            params.leftMargin = (int)scaler.scaleWidthInt(20);
            params.rightMargin = (int)scaler.scaleWidthInt(20);

            // Sizes are given in raw pixels, so the scaled value is used as is, without the device
            // font scale applied on top.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(26));
            titleText.setTypeface(FontLoader.robotoBold);
            params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.desc_rel_info).getLayoutParams();
            params.width = (int) scaler.scaleWidthInt(520);
            params.height = (int)scaleHeight(200);
            params.bottomMargin = (int)scaleHeight(20);

            boosterActivateLayout = itemView.findViewById(R.id.booster_activate_rel);
            params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.lin).getLayoutParams();
            params.leftMargin = (int)scaler.scaleWidthInt(10);
            params.rightMargin = (int)scaler.scaleWidthInt(10);
            params.topMargin = (int)scaleHeight(10);

            TextView descriptionText = (TextView) itemView.findViewById(R.id.desc_txt);
            params = (RelativeLayout.LayoutParams) descriptionText.getLayoutParams();
            params.rightMargin = (int)scaler.scaleWidthInt(6);

            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(26));
            descriptionText.setTypeface(FontLoader.robotoBold);

            params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.coupon_base1).getLayoutParams();
            // Both sides come from the height scale, so the base stays square on any screen shape.
            params.width = params.height = (int) scaleHeight(100);

            FrameLayout.LayoutParams couponParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.coupon_activate1).getLayoutParams();
            couponParams.width = (int) scaler.scaleWidthInt(54);
            couponParams.height = (int) scaleHeight(74);

            params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.stone_lin).getLayoutParams();
            params.topMargin = (int) scaleHeight(10);

            // Views are found by names built at runtime, stone1 to stone3 and stone_value1 to
            // stone_value3. If a name has no matching id, getIdentifier returns 0, findViewById
            // returns null and the next call throws.
            TextView[] stonesText = new TextView[3];
            for (int i = 0; i < 3; i++)
            {
                String stoneId = "stone" + (i+1);
                LinearLayout.LayoutParams stonesParams = (LinearLayout.LayoutParams) itemView.findViewById(context.getResources().getIdentifier(stoneId, "id", context.getPackageName())).getLayoutParams();
                stonesParams.width = stonesParams.height = (int)scaleHeight(44);
                // The first stone sits flush and each later one gets a 20-unit gap before it,
                // spacing the row evenly.
                stonesParams.leftMargin = (int)scaler.scaleWidthInt(i > 0 ? 20 : 0);

                String stoneValueId = "stone_value" + (i+1);
                stonesText[i] = (TextView) itemView.findViewById(context.getResources().getIdentifier(stoneValueId, "id", context.getPackageName()));
                LinearLayout.LayoutParams stonesTextParams = (LinearLayout.LayoutParams) stonesText[i].getLayoutParams();
                stonesTextParams.leftMargin = (int)scaler.scaleWidthInt(6);
                stonesText[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(32));
                stonesText[i].setTypeface(FontLoader.robotoBold);
            }
            TextView activateBtn = (TextView) itemView.findViewById(R.id.activate_btn);
            LinearLayout.LayoutParams activateBtnParams = (LinearLayout.LayoutParams) activateBtn.getLayoutParams();
            activateBtnParams.width = (int)scaler.scaleWidthInt(170);
            activateBtnParams.height = (int)scaleHeight(70);
            activateBtnParams.leftMargin = (int)scaler.scaleWidthInt(30);
            // Only a bottom padding is set, which lifts the label slightly within the button.
            activateBtn.setPadding(0,0,0,(int)scaleHeight(4));

            activateBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(24));
            activateBtn.setTypeface(FontLoader.robotoBold);

            boosterWorkLayout = itemView.findViewById(R.id.booster_work);
            // Four coupon images, coupon_work1 to coupon_work4, each take their own size and
            // margins, so the switch picks the values by index.
            for (int i = 0; i < 4; i++)
            {
                String couponWorkId = "coupon_work" + (i+1);
                RelativeLayout.LayoutParams couponWorkParams = (RelativeLayout.LayoutParams) itemView.findViewById(context.getResources().getIdentifier(couponWorkId, "id", context.getPackageName())).getLayoutParams();
                switch (i)
                {
                    case 0:
                        couponWorkParams.leftMargin = (int)scaler.scaleWidthInt(20);
                        couponWorkParams.width = (int)scaler.scaleWidthInt(54);
                        couponWorkParams.height = (int)scaleHeight(74);
                        break;
                    case 1:
                        couponWorkParams.width = (int)scaler.scaleWidthInt(216);
                        couponWorkParams.height = (int)scaleHeight(124);
                        break;
                    case 2:
                        couponWorkParams.rightMargin = (int)scaler.scaleWidthInt(20);
                        couponWorkParams.width = (int)scaler.scaleWidthInt(74);
                        couponWorkParams.height = (int)scaleHeight(49);
                        break;
                    case 3:
                        couponWorkParams.rightMargin = (int)scaler.scaleWidthInt(20);
                        couponWorkParams.width = (int)scaler.scaleWidthInt(43);
                        couponWorkParams.height = (int)scaleHeight(29);
                        break;
                }

                // only the first two coupon images are followed by an arrow
                if(i < 2) {
                    String arrowWorkId = "arrow_work" + (i+1);
                    RelativeLayout.LayoutParams arrowWorkParams = (RelativeLayout.LayoutParams) itemView.findViewById(context.getResources().getIdentifier(arrowWorkId, "id", context.getPackageName())).getLayoutParams();
                    // arrow_work1 follows the first image with a 20-unit gap, and arrow_work2
                    // follows the second with 14.
                    arrowWorkParams.leftMargin = (int)scaler.scaleWidthInt(i == 0 ? 20 : 14);
                    arrowWorkParams.width = (int)scaler.scaleWidthInt(38);
                    arrowWorkParams.height = (int)scaleHeight(44);
                }
            }

            whichCouponLayout = itemView.findViewById(R.id.which_coupon);
            // which_img1 to which_img3 are sized per index; the third is square, with both sides
            // taken from the height scale.
            for (int i = 0; i < 3; i++)
            {
                String whichImgId = "which_img" + (i+1);
                RelativeLayout.LayoutParams whichImgParams = (RelativeLayout.LayoutParams) itemView.findViewById(context.getResources().getIdentifier(whichImgId, "id", context.getPackageName())).getLayoutParams();
                switch (i)
                {
                    case 0:
                        whichImgParams.leftMargin = (int)scaler.scaleWidthInt(10);
                        whichImgParams.width = (int)scaler.scaleWidthInt(108);
                        whichImgParams.height = (int)scaleHeight(74);
                        break;
                    case 1:
                        whichImgParams.leftMargin = (int)scaler.scaleWidthInt(10);
                        whichImgParams.width = (int)scaler.scaleWidthInt(104);
                        whichImgParams.height = (int)scaleHeight(122);
                        break;
                    case 2:
                        whichImgParams.rightMargin = (int)scaler.scaleWidthInt(10);
                        whichImgParams.width = whichImgParams.height = (int)scaleHeight(140);
                        break;
                }
            }

            RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.arrow).getLayoutParams();
            arrowParams.leftMargin = (int)scaler.scaleWidthInt(24);
            arrowParams.width = (int)scaler.scaleWidthInt(38);
            arrowParams.height = (int)scaleHeight(44);

            // Kept as a field so binding can show this section for position 1.
            activateRelLayout = itemView.findViewById(R.id.activate_rel);
            params = (RelativeLayout.LayoutParams) activateRelLayout.getLayoutParams();
            params.leftMargin = (int)scaler.scaleWidthInt(30);
            params.rightMargin = (int)scaler.scaleWidthInt(30);

            couponParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.coupon_img).getLayoutParams();
            couponParams.width = (int) scaler.scaleWidthInt(54);
            couponParams.height = (int) scaleHeight(74);

            couponParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.long_press).getLayoutParams();
            couponParams.width = (int) scaler.scaleWidthInt(54);
            couponParams.height = (int) scaleHeight(74);

            TextView infoText = (TextView) itemView.findViewById(R.id.coupon_msg);
            params = (RelativeLayout.LayoutParams) infoText.getLayoutParams();
            params.leftMargin = (int)scaler.scaleWidthInt(20);

            infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(24));
            infoText.setTypeface(FontLoader.robotoBold);

            // This base sits in a LinearLayout, unlike coupon_base1, which is why the params type
            // differs; its size matches that other base.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.coupon_base).getLayoutParams();
            linearParams.width = linearParams.height = (int) scaleHeight(100);

            couponParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.coupon_activate).getLayoutParams();
            couponParams.width = (int) scaler.scaleWidthInt(54);
            couponParams.height = (int) scaleHeight(74);

            // icon1 to icon4 and text1 to text4 make up the stone-source row; every icon gets the
            // same size and every label the same text style.
            iconLayout = itemView.findViewById(R.id.icon_lin);
            TextView[] iconText = new TextView[4];
            for (int i = 0; i < 4; i++)
            {
                String iconId = "icon" + (i+1);
                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) itemView.findViewById(context.getResources().getIdentifier(iconId, "id", context.getPackageName())).getLayoutParams();
                iconParams.width = (int)scaler.scaleWidthInt(98);
                iconParams.height = (int)scaleHeight(80);

                String textId = "text" + (i+1);
                iconText[i] = (TextView) itemView.findViewById(context.getResources().getIdentifier(textId, "id", context.getPackageName()));
                iconText[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(24));
                iconText[i].setTypeface(FontLoader.robotoBold);
            }
        }
    }
}
