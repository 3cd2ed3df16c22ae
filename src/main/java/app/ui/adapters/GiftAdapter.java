/*
 * Shows one category's gifts as tappable images with their prices, and sends a gift when one is
 * tapped. setGifts, called by CategoryAdapter on a category change, replaces the list and redraws.
 * Binding dims and disables gifts the player's gold cannot cover. A tap must pass a one-second
 * debounce and, when the all-players box is ticked, a check against four times the price. It then
 * posts to PlayingNew's handler and sends the gift event with the pending block and target name.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.activity.PlayingNew;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import api.GameEventSender;
import app.model.StoreProduct;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder>{
    ArrayList<StoreProduct> gifts;
    Context context;
    AppManager scaler;
    /**
     * Checkbox owned by the surrounding screen; its state is read at tap time to choose between
     * one target and all.
     */
    CheckBox allCheckBox;
    FontLoader fonts;
    /**
     * Time of the last accepted tap, shared by every item, so a tap on one gift also blocks taps
     * on any other gift for a second. It starts at 0, so the first tap passes.
     */
    long lastClickTime;
    SoundManager feedback;
    private String logTag = ">>>GIFTADAPTER ";

    public GiftAdapter(ArrayList<StoreProduct> gifts, Context context, CheckBox allCheckBox) {
        this.gifts = gifts;
        this.context = context;
        this.allCheckBox = allCheckBox;
        scaler = AppManager.getInstance();
        fonts = new FontLoader(context);
        feedback = SoundManager.getInstance(context);
    }
    /**
     * Same 720-based height scaling as in BoosterInfoAdapter, truncated by integer division.
     */
    private int scaleHeight(int value)
    {
        int size = AppManager.baseScreenHeight * value / 720;
        return size;
    }
    /**
     * Stores the given list reference rather than a copy, then redraws every row; lastClickTime
     * carries over across the swap.
     */
    public void setGifts(ArrayList<StoreProduct> gifts)
    {
        this.gifts = gifts;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder,final int position) {
        holder.valueText.setText(PrefrenceManager.formatAbbreviated(gifts.get(position).getPrice()));

        // AppManager turns the stored image path into an absolute URL before Glide loads it into
        // the recycled ImageView.
        Glide.with(context).load(AppManager.toAbsoluteUrl(gifts.get(position).getImage())).into(holder.image);

        // The test is strictly greater, so gold equal to the price still dims the gift: price 500
        // with 500 gold gives a disabled image at alpha 0.7. The state is set at bind time and
        // changes only when the row is rebound.
        if(PrefrenceManager.getGold() > gifts.get(position).getPrice()) {
            holder.image.setEnabled(true);
            holder.image.setAlpha(1.0f);
        }
        else
        {
            holder.image.setEnabled(false);
            holder.image.setAlpha(0.7f);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Logger.log(logTag+" check "+allCheckBox.isChecked()+" total "+ (gifts.get(position).getPrice() * 4)+" usergold "+PrefrenceManager.getGold());
                // sending to all players costs four times the price
                if(allCheckBox.isChecked() && gifts.get(position).getPrice() * 4 > PrefrenceManager.getGold())
                    Toast.makeText(context,"Not Enough Gold!!",Toast.LENGTH_SHORT).show();
                else
                {
                    // Example for the check above: price 200 with 700 gold and the box ticked
                    // gives 800 > 700, so only the toast shows. With the box unticked, no gold
                    // test runs here and the send goes ahead.
                    PlayingNew.uiHandler.sendEmptyMessage(1092);
                    feedback.playClick();
                    // The target is sent as "All" when the box is ticked and as an empty string
                    // otherwise, along with the image path as stored rather than the absolute URL
                    // used for loading.
                    GameEventSender.sendNewGiftTable(AppManager.pendingBlock, gifts.get(position).getImage(), gifts.get(position).getPrice(), PlayingNew.giftTargetName, allCheckBox.isChecked() ? "All" : "");
                }
            }
        });
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item_view,parent,false);
        return new GiftViewHolder(itemView);
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MagicTextView valueText;

        public GiftViewHolder(View itemView) {
            super(itemView);
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) itemView.findViewById(R.id.item_back).getLayoutParams();
            params1.width = (int) scaler.scaleWidthInt(164);
            params1.height = (int) scaleHeight(184);
            params1.leftMargin = (int)scaler.scaleWidthInt(20);

            params1.topMargin = (int)scaleHeight(20);

            image = (ImageView) itemView.findViewById(R.id.img);
            valueText = itemView.findViewById(R.id.value);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            // Width comes from the height scale, which keeps the image's proportions the same on
            // any screen.
            params.width = (int) scaleHeight(120);
            params.height = (int)scaleHeight(130);
            params1.topMargin = (int)scaleHeight(10);

            params = (LinearLayout.LayoutParams) itemView.findViewById(R.id.chips_linear).getLayoutParams();
            params.topMargin = (int)scaleHeight(5);

            params = (LinearLayout.LayoutParams) itemView.findViewById(R.id.chips).getLayoutParams();
            params.width = params.height = (int)scaleHeight(33);

            params = (LinearLayout.LayoutParams) valueText.getLayoutParams();
            params.leftMargin = (int)scaler.scaleWidthInt(5);
            valueText.setPadding(0,0,0,(int)scaleHeight(5));

            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(24));
            valueText.setTypeface(fonts.robotoBold);
        }
    }
}
