/*
 * Shows coupons as rows, each with an image, a description and a live countdown. The coupon's name
 * picks a static Dashboard field that holds the remaining time in seconds. A CountDownTimer stored
 * on the holder counts that time down and writes it to the row as HH:MM:SS once a second. Timer
 * lifetime follows both the holder and the window. The attach listener added in
 * onAttachedToRecyclerView rebinds every visible row when the list returns to a window, which
 * starts fresh timers, and it is removed again in onDetachedFromRecyclerView.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.CountDownTimer;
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

import com.mivolia.R;
import com.mivolia.activity.Dashboard;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;

import app.model.RewardDetail;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {

    Context context;
    AppManager scaler = AppManager.getInstance();
    ArrayList<RewardDetail> coupons;
    /**
     * Created in onAttachedToRecyclerView and removed from the same RecyclerView in
     * onDetachedFromRecyclerView; the adapter holds one at a time.
     */
    View.OnAttachStateChangeListener attachListener;

    public CouponAdapter(Context context,ArrayList<RewardDetail> coupons) {
        this.context = context;
        // Called only for its effect; the returned instance is not kept.
        SoundManager.getInstance(context);
        this.coupons=coupons;

    }


    // Formats milliseconds as HH:MM:SS; hours are not wrapped at 24
    private static String formatDuration(long millis) {

        // Example: 3,723,000 ms gives sec 3, min 2 and hour 1, so the result is "01:02:03";
        // 90,000,000 ms gives "25:00:00".
        long sec = (millis / 1000) % 60;
        String min = padTwoDigits((millis / (1000 * 60)) % 60);
        // Hours take no modulo, so a count of 100 or more prints in full, for example "100".
        String hour = padTwoDigits(millis / (1000 * 60 * 60));

        return hour + ":" + min + ":" + padTwoDigits(sec);

    }


    /**
     * Values 0 to 9 get a leading zero, so 7 becomes "07"; 10 and above are printed unchanged.
     */
    private static String padTwoDigits(long val) {
        if(val<10)
        return "0" + val;
        else
            return "" +val;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.item_activate_coupon, parent, false);

        return new CouponHolder(view);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Timers are cancelled when the list leaves the window. On return, each visible row is
        // bound again, which starts a new timer from the current Dashboard value.
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The cast holds because this listener is only added to the RecyclerView passed in
                // here, and its children all carry CouponHolders made by this adapter.
                RecyclerView rv = (RecyclerView) v;
                for (int i = 0; i < rv.getChildCount(); i++) {
                    CouponHolder h = (CouponHolder) rv.getChildViewHolder(rv.getChildAt(i));
                    // Children being removed, or not yet bound, report NO_POSITION and are
                    // skipped, because onBindViewHolder would otherwise index coupons with -1.
                    if (h.getAdapterPosition() != RecyclerView.NO_POSITION)
                        onBindViewHolder(h, h.getAdapterPosition());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                RecyclerView rv = (RecyclerView) v;
                // Covers only the children attached at detach time; holders already recycled had
                // their timer cancelled in onViewRecycled.
                for (int i = 0; i < rv.getChildCount(); i++) {
                    CouponHolder h = (CouponHolder) rv.getChildViewHolder(rv.getChildAt(i));
                    if (h.timer != null)
                        h.timer.cancel();
                }
            }
        };
        recyclerView.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing the listener stops this adapter from rebinding rows or cancelling timers on a
        // RecyclerView it no longer serves.
        recyclerView.removeOnAttachStateChangeListener(attachListener);
    }

    @Override
    public void onViewRecycled(CouponHolder holder) {
        super.onViewRecycled(holder);
        // The timer reference stays on the holder; the next bind cancels it again before replacing
        // it, and cancelling an already cancelled CountDownTimer has no further effect.
        if (holder.timer != null)
            holder.timer.cancel();
    }

    // Scales a value laid out for a 720px-high design to the current screen height
    public int scaleHeight(int h) {
        return (scaler.baseScreenHeight * h) / 720;
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, final int position) {

        // The drawable is found by name, the coupon name plus "_big"; getIdentifier returns 0 when
        // it is missing, and a background resource of 0 clears the background.
        holder.background.setBackgroundResource(context.getResources().getIdentifier(coupons.get(position).getName()+"_big", "drawable", context.getPackageName()));
        holder.descText.setText(coupons.get(position).getDetail());
        // The coupon name selects the Dashboard field with the remaining seconds. Each listed case
        // cancels the holder's previous timer before starting a new one, so an old timer and a new
        // one do not both write to timerText. Names that are not listed start no timer.
        switch (coupons.get(position).getName()) {
            case "bumper_coupon":
                if (holder.timer != null)
                    holder.timer.cancel();
                // Multiplying seconds by 1000L gives milliseconds as a long, so a large count of
                // seconds cannot overflow int. Ticks arrive every 1000 ms; for example,
                // lastSyncTime 3600 makes a 3,600,000 ms timer whose text counts down from about
                // one hour.
                holder.timer = new CountDownTimer(Dashboard.lastSyncTime * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {
                        // The timer is cancelled when the holder is recycled, bound again or the
                        // list leaves the window.
                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;

            case "convetor_coupon":
                if (holder.timer != null)
                    holder.timer.cancel();
                // Same pattern as the case above; only the source field differs, here
                // rewardEndTime3.
                holder.timer = new CountDownTimer(Dashboard.rewardEndTime3 * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {
                        holder.timerText.setText(formatDuration(l));
                    }
                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
            case "hollywood_coupon":

                if (holder.timer != null)
                    holder.timer.cancel();
                holder.timer = new CountDownTimer(Dashboard.rewardEndTime1 * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {

                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
            case "minigame_coupon":

                if (holder.timer != null)
                    holder.timer.cancel();
                holder.timer = new CountDownTimer(Dashboard.rewardEndTime2 * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {

                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
            case "mega_coupon":

                if (holder.timer != null)
                    holder.timer.cancel();
                holder.timer = new CountDownTimer(Dashboard.lastPromoTime * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {

                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
            case "lottotexas_coupon":

                if (holder.timer != null)
                    holder.timer.cancel();
                holder.timer = new CountDownTimer(Dashboard.timeH * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {

                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
            case "dailygrand_coupon":

                if (holder.timer != null)
                    holder.timer.cancel();
                holder.timer = new CountDownTimer(Dashboard.timeI * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {

                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
            case "jackpot_coupon":

                if (holder.timer != null)
                    holder.timer.cancel();
                holder.timer = new CountDownTimer(Dashboard.timeJ * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {

                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
            case "playing_coupon":

                if (holder.timer != null)
                    holder.timer.cancel();
                holder.timer = new CountDownTimer(Dashboard.countdownStart * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {

                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
            case  "quest_coupon":

                if (holder.timer != null)
                    holder.timer.cancel();
                holder.timer = new CountDownTimer(Dashboard.lastActionTime * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {

                        holder.timerText.setText(formatDuration(l));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                break;
        }


    }

    /**
     * Holds the row's views and the single countdown currently writing to timerText; timer stays
     * null until a coupon with a listed name is first bound.
     */
    class CouponHolder extends RecyclerView.ViewHolder {

        ImageView background;
        TextView descText,timerText;
        CountDownTimer timer;

        public CouponHolder(View itemView) {
            super(itemView);

            // Params are edited in place before the first layout; widths and horizontal margins go
            // through scaleWidthInt, heights and vertical margins through scaleHeight.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemView.findViewById(R.id.row_item).getLayoutParams();
            params.width = scaler.scaleWidthInt(506);
            params.height = scaleHeight(103);
            params.leftMargin = scaler.scaleWidthInt(10);
            params.topMargin = scaleHeight(14);


            RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.bg_base).getLayoutParams();
            // Both sides come from scaleHeight, so the base stays square on any aspect ratio.
            bgParam.width = bgParam.height = scaleHeight(90);
            bgParam.leftMargin = scaler.scaleWidthInt(6);

            background = (ImageView) itemView.findViewById(R.id.coupon);
            FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) background.getLayoutParams();
            bgParams.width = scaler.scaleWidthInt(54);
            bgParams.height = scaleHeight(74);



            descText = (TextView) itemView.findViewById(R.id.desc_txt);
            // The size is given in raw pixels, so the text follows the scaled layout rather than
            // the user's font scale.
            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(22));
            descText.setTypeface(FontLoader.robotoBold);

            RelativeLayout.LayoutParams timeLinParam = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.timer_lin).getLayoutParams();
            timeLinParam.bottomMargin = scaleHeight(10);

            LinearLayout.LayoutParams timeImgParam = (LinearLayout.LayoutParams) itemView.findViewById(R.id.timer_icon).getLayoutParams();
            // Width and height share one scaleHeight value, so the icon stays square.
            timeImgParam.height   = timeImgParam.width = scaleHeight(33);

            timerText = (TextView) itemView.findViewById(R.id.timer);

            LinearLayout.LayoutParams timeTxtParam = (LinearLayout.LayoutParams) timerText.getLayoutParams();
            timeTxtParam.leftMargin = scaler.scaleWidthInt(6);
            timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(22));
            timerText.setTypeface(FontLoader.robotoBold);

        }
    }
}
