/*
 * Shows store offers as cards with a gold amount, store price and extra percentage, and starts a
 * Google Play purchase when a card's button is tapped. offers and skuDetails are parallel lists
 * indexed by the same position, so skuDetails must hold at least as many entries as offers.
 * setData swaps both lists and redraws every card. A successful launch records the offer in static
 * fields of AppManager and Dashboard. A failed launch, or a null skuDetails list, posts a message
 * to the dashboard handler instead.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.StoreItem;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.activity.Dashboard;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import api.SocketManager;

import java.util.ArrayList;

public class TreasureMineAdapter extends RecyclerView.Adapter<TreasureMineAdapter.TreasureMineViewHolder> {

    Context context;
    ArrayList<StoreItem> offers;
    SoundManager soundManager;
    /**
     * Parallel to offers by index; each entry supplies both the price label and the billing
     * parameters for the card at the same position.
     */
    ArrayList<SkuDetails> skuDetails;
    AppManager screenScaler;
    FontLoader fontHelper;

    public TreasureMineAdapter(Context context, ArrayList<StoreItem> offers, ArrayList<SkuDetails> details) {
        this.context = context;
        screenScaler = AppManager.getInstance();
        soundManager = SoundManager.getInstance(context);
        fontHelper = new FontLoader(context);
        this.offers = offers;
        skuDetails = details;

    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Uses the same 720-base height scaling as the other adapters: with baseScreenHeight 1440,
     * scaleSize(318) gives 636.
     */
    public int scaleSize(int baseSize) {
        return AppManager.baseScreenHeight * baseSize / 720;
    }

    @Override
    public void onBindViewHolder(@NonNull TreasureMineViewHolder holder, int position) {

        Glide.with(context).load(offers.get(position).getTmImage()).into(holder.offerImage);
        holder.chipsText.setText(PrefrenceManager.formatAbbreviated(offers.get(position).getTotalGold()));
        // The price text comes from the SkuDetails at the same index, not from the StoreItem, so
        // it is the store's formatted price string.
        holder.prizeText.setText(skuDetails.get(position).getPrice());
        // getIsExtra is shown as a percentage, so a value of 20 renders as 20% Gold Extra.
        holder.discountText.setText(offers.get(position).getIsExtra() + "% Gold Extra");
        holder.playNowText.setText("Buy Now");
        holder.titleText.setText("Special Offer");
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares Dashboard.lastClickTime with SpecialModeAdapter but uses a 1000 ms
                // window, so a tap within one second of a throttled tap in either adapter is
                // dropped.
                if (SystemClock.elapsedRealtime() - Dashboard.lastClickTime < 1000)
                    return;
                Dashboard.lastClickTime = SystemClock.elapsedRealtime();
                soundManager.playClick();
                // Billing parameters are built from the SkuDetails at this card's position, and
                // the flow is launched on SocketManager.activity through the dashboard's billing
                // client.
                if (skuDetails != null) {
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails.get(position));
                    BillingFlowParams productDetailsParams = builder.build();
                    int responseCode = Dashboard.billingClient.launchBillingFlow(SocketManager.activity, productDetailsParams).getResponseCode();
                    // Any response other than OK ends in the same handler message as a null list
                    // and leaves the stored purchase fields untouched.
                    if (responseCode != BillingClient.BillingResponseCode.OK)
                        Dashboard.uiHandler.sendEmptyMessage(1157);
                    else {
                        // Remember the pending purchase until the billing result arrives
                        AppManager.email = offers.get(position).getItemId();
                        // AppManager.level receives the offer's extra value and
                        // Dashboard.pendingProductId its price, alongside the item id stored in
                        // AppManager.email just above.
                        AppManager.level = offers.get(position).getIsExtra();
                        Dashboard.pendingProductId = offers.get(position).getPrice();
                    }
                } else {
                    Dashboard.uiHandler.sendEmptyMessage(1157);
                }

            }
        });
    }

    @NonNull
    @Override
    public TreasureMineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.treasure_mine_item, parent, false);

        return new TreasureMineViewHolder(view);
    }

    /**
     * Replaces both lists together so their indexes stay aligned, then redraws all rows because no
     * finer change information is given.
     */
    public void setData(ArrayList<StoreItem> offers, ArrayList<SkuDetails> details) {
        this.offers = offers;
        skuDetails = details;
        notifyDataSetChanged();
    }

    class TreasureMineViewHolder extends RecyclerView.ViewHolder {
        ImageView offerImage;
        TextView chipsText, titleText, prizeText, discountText, playNowText;
        RelativeLayout playButton;

        /**
         * Each child is resized once: widths through scaleWidthInt, heights and vertical margins
         * through scaleSize, and text in pixels from scaleBaseHeight. The title uses
         * multiplierFont, while the other labels use robotoBold.
         */
        public TreasureMineViewHolder(@NonNull View itemView) {
            super(itemView);
            View bgView = itemView.findViewById(R.id.card_back);
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            bgParams.width = screenScaler.scaleWidthInt(208);
            bgParams.height = scaleSize(318);
            bgParams.leftMargin = screenScaler.scaleWidthInt(10);
            titleText = itemView.findViewById(R.id.title);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            titleParams.topMargin = scaleSize(8);
            titleParams.bottomMargin = scaleSize(4);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(22f));
            titleText.setTypeface(fontHelper.multiplierFont);
            View chipsLayout = itemView.findViewById(R.id.gold_rel);
            RelativeLayout.LayoutParams chipsLayoutParams = (RelativeLayout.LayoutParams) chipsLayout.getLayoutParams();
            chipsLayoutParams.width = screenScaler.scaleWidthInt(160);
            chipsLayoutParams.height = scaleSize(40);
            View chipsIcon = itemView.findViewById(R.id.ic_chips);
            LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) chipsIcon.getLayoutParams();
            // The chip icon's width also comes from scaleSize, keeping it square at the scaled 29
            // units whatever the screen width.
            iconLp.width = scaleSize(29);
            iconLp.height = scaleSize(29);
            chipsText = itemView.findViewById(R.id.chips_txt);
            LinearLayout.LayoutParams chipsParams = (LinearLayout.LayoutParams) chipsText.getLayoutParams();
            chipsParams.leftMargin = screenScaler.scaleWidthInt(6);
            chipsText.setPadding(0, 0, 0, scaleSize(4));
            chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(24f));
            chipsText.setTypeface(fontHelper.robotoBold);
            offerImage = itemView.findViewById(R.id.offer_img);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) offerImage.getLayoutParams();
            imageParams.width = screenScaler.scaleWidthInt(160);
            imageParams.height = scaleSize(90);
            imageParams.topMargin = scaleSize(10);
            discountText = itemView.findViewById(R.id.offer_discount_txt);
            RelativeLayout.LayoutParams discountParams = (RelativeLayout.LayoutParams) discountText.getLayoutParams();
            discountParams.topMargin = scaleSize(6);
            discountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(20f));
            discountText.setTypeface(fontHelper.robotoBold);
            playButton = itemView.findViewById(R.id.play_btn);
            RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
            playLayoutParams.width = screenScaler.scaleWidthInt(170);
            playLayoutParams.height = scaleSize(70);
            playLayoutParams.bottomMargin = scaleSize(16);
            playNowText = itemView.findViewById(R.id.play_now);
            RelativeLayout.LayoutParams playNowParams = (RelativeLayout.LayoutParams) playNowText.getLayoutParams();
            playNowParams.topMargin = scaleSize(6);
            playNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(22f));
            playNowText.setTypeface(fontHelper.robotoBold);
            prizeText = itemView.findViewById(R.id.prize);
            RelativeLayout.LayoutParams prizeParams = (RelativeLayout.LayoutParams) prizeText.getLayoutParams();
            prizeParams.width = screenScaler.scaleWidthInt(70);
            prizeParams.height = scaleSize(17);
            prizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(12f));
            prizeText.setTypeface(fontHelper.robotoBold);
        }

    }
}
