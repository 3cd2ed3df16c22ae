/*
 * Shows a list of quests, each row with an icon, a title, a progress count and bar, a reward, a
 * claim button, a countdown and a help tooltip. All rows count toward one end time. The first bind
 * records the start time, the duration comes from the first quest, and each holder runs its own
 * CountDownTimer toward that shared end. Tapping claim shows the progress dialog and sends the
 * quest's index through GameEventSender. Tapping help shows a bobbing tooltip, which one
 * adapter-wide timer hides after 10 seconds. updateItems swaps in a new list and sets a flag that
 * stops any new countdowns from starting.
 */
package app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.activity.Dashboard;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.SoundManager;

import api.GameEventSender;
import app.model.Quest;

import java.util.ArrayList;

public class QuestAdapter extends RecyclerView.Adapter<QuestAdapter.QuestHolder> {

    ArrayList<Quest> items;
    Context context;
    FontLoader fonts;
    AppManager scaler;
    /**
     * Read from the first quest's left time in the constructor; the bind code treats it as
     * seconds.
     */
    long durationMs = 0;
    /**
     * elapsedRealtime of the first bind that starts a countdown. A value of 0 means no countdown
     * has started yet. It is never reset, so later holders count toward the same end time.
     */
    long startedAt = 0;
    /**
     * A single hint timer for the whole adapter, shared by the help buttons of all rows.
     */
    CountDownTimer timer;
    SoundManager controller;
    PreloaderDialog progress;
    /**
     * Set by updateItems; once true, binds create no new row countdowns, while those already
     * running carry on.
     */
    boolean updating;

    public QuestAdapter(ArrayList<Quest> items, Context context, PreloaderDialog dialog) {
        this.items = items;
        this.context = context;
        this.progress = dialog;
        this.controller = SoundManager.getInstance(context);
        this.scaler = AppManager.getInstance();
        this.fonts = new FontLoader(context);
        updating = false;
        // The list must hold at least one quest, or get(0) throws IndexOutOfBoundsException. Only
        // the first quest's time drives every row.
        durationMs = items.get(0).getLeftTime();
    }

    private int scaleHeight(int in) {
        // Integer scaling from the 720-high design, multiplying before dividing: with
        // baseScreenHeight 1440, scaleHeight(123) = 1440*123/720 = 246. Negative inputs truncate
        // toward zero, so -5 at a base height of 1080 gives -7.
        return scaler.baseScreenHeight * in / 720;
    }

    private String formatTime(long millis) {
        // Hours are not wrapped at 24. For example, 3,725,000 ms is 3725 s, which gives 1 hour, 2
        // minutes and 5 seconds, shown as "01:02:05".
        long seconds = millis / 1000;
        long sec_display = seconds % 60;
        String min_display = padTwo((seconds / 60) % 60);
        String hour_display = padTwo((seconds / 3600));
        return hour_display + ":" + min_display + ":" + padTwo(sec_display);
    }

    private String padTwo(long time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return "" + time;
        }
    }

    private void pulse(TextView view) {
        // Scales the view from 100% to 110% around its centre. Because it repeats forever in
        // REVERSE mode, it grows and shrinks each second until clearAnimation is called, which
        // every bind does before the status switch.
        ScaleAnimation scaleAni = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(1000);
        scaleAni.setInterpolator(new BounceInterpolator());
        scaleAni.setFillAfter(false);
        scaleAni.setRepeatCount(Animation.INFINITE);
        scaleAni.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAni);
    }

    private void showHint(TextView textView) {
        // Cancelling the earlier countdown keeps only one hide timer running, so a new help tap
        // restarts the 10-second window on the row just tapped.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The infinite bob is cleared before the view is set to GONE.
                if (textView.getAnimation() != null) {
                    textView.clearAnimation();
                }
                textView.setVisibility(View.GONE);
            }
        }.start();
        // Moves the tooltip up by a scaled 5 units and back, once a second, until onFinish clears
        // the animation.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                scaleHeight(-5));
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(false);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(1000);
        textView.startAnimation(translateAnimation);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(context).load(AppManager.toAbsoluteUrl(items.get(position).getImageUrl())).placeholder(R.drawable.quest_placeholder).into(holder.iconView);
        holder.titleView.setText(items.get(position).getTitle());
        // The text and the bar use the same counts: 3 of 10 shows "3 Out Of 10", with a max of 10
        // and progress of 3.
        holder.completeView.setText(items.get(position).getCompleteStatus() + " Out Of " + items.get(position).getTotal());
        holder.progressBar.setMax(items.get(position).getTotal());
        holder.progressBar.setProgress(items.get(position).getCompleteStatus());
        holder.chipsView.setText(PrefrenceManager.formatAbbreviated(items.get(position).getGemsReward()));
        // The bar is made visible on every bind because status 2 below hides it, and a recycled
        // holder would otherwise keep it hidden.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.toolTipView.setText(items.get(position).getMessage());

        // A recycled holder may still carry the endless pulse from an earlier claimable row, so it
        // is cleared before the status decides whether to start it again.
        if (holder.claimButton.getAnimation() != null) {
            holder.claimButton.clearAnimation();
        }
        // holder.timer stays set once created, so a recycled holder keeps its running countdown
        // rather than starting a second one.
        if (!updating && holder.timer == null) {
            if (startedAt == 0) {
                startedAt = SystemClock.elapsedRealtime();
            }
            // durationMs is treated as seconds, hence the 1000 multiplier. Later holders start
            // from the time still left on the shared countdown. A value of 0 finishes at once and
            // leaves the timer text as it was.
            holder.timer = new CountDownTimer(1000 * durationMs - (SystemClock.elapsedRealtime() - startedAt), 1000) {
                @Override
                public void onTick(long l) {
                    holder.timerView.setText(formatTime(l));
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }

        // Status -1 disables the button, and 1 enables it and starts the pulse. Status 2 shows
        // "All are claimed.", hides the bar, disables the button and posts 1136 to Dashboard's
        // handler when that handler exists. Any other value leaves the enabled state from the
        // previous bind.
        switch (items.get(position).getClaimStatus()) {
            case -1:
                holder.claimButton.setEnabled(false);
                break;
            case 1:
                pulse(holder.claimButton);
                holder.claimButton.setEnabled(true);
                break;
            case 2:
                holder.completeView.setText("All are claimed.");
                holder.progressBar.setVisibility(View.GONE);
                holder.claimButton.setEnabled(false);
                if (Dashboard.uiHandler != null) {
                    Dashboard.uiHandler.sendEmptyMessage(1136);
                }
                break;
        }


        // The listener captures this bind's position. It shows the dialog, then sends that quest's
        // index with 0; nothing in this class dismisses the dialog.
        holder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.playClick();
                progress.show();
                progress.setMessage("Please Wait...");
                GameEventSender.sendBoxChoice(items.get(position).getIndex(), 0);
            }
        });

        // Returning true consumes every touch, so the SeekBar only displays progress and cannot be
        // dragged.
        holder.progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        holder.helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.playClick();
                holder.toolTipView.setText(items.get(position).getMessage());
                holder.toolTipView.setVisibility(View.VISIBLE);
                showHint(holder.toolTipView);
            }
        });
    }

    @NonNull
    @Override
    public QuestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_quest_model, parent, false);
        return new QuestHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItems(ArrayList<Quest> data) {
        // updating is set before notifyDataSetChanged so that the rebinds it triggers skip
        // creating countdowns; startedAt and durationMs keep their values from the first list.
        updating = true;
        items = data;
        notifyDataSetChanged();
    }

    class QuestHolder extends RecyclerView.ViewHolder {

        ImageView iconView, helpView;
        TextView titleView, completeView, timerView, chipsView, claimButton, toolTipView;
        SeekBar progressBar;
        CountDownTimer timer;

        public QuestHolder(@NonNull View itemView) {
            super(itemView);

            View items_holder = itemView.findViewById(R.id.row);
            FrameLayout.LayoutParams parentParam = (FrameLayout.LayoutParams) items_holder.getLayoutParams();
            // The row is 1246 by 123 design units, with 16-unit margins above and below. The cast
            // requires the row to sit in a FrameLayout.
            parentParam.width = scaler.scaleWidthInt(1246);
            parentParam.height = scaleHeight(123);
            parentParam.topMargin = scaleHeight(16);
            parentParam.bottomMargin = scaleHeight(16);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
            LinearLayout.LayoutParams iconParam = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            iconParam.width = scaler.scaleWidthInt(106);
            iconParam.height = scaleHeight(99);

            titleView = (TextView) itemView.findViewById(R.id.title);
            LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            title.width = scaler.scaleWidthInt(220);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(36));
            titleView.setTypeface(fonts.robotoBold);

            View progress_lin = itemView.findViewById(R.id.progress_lin);
            LinearLayout.LayoutParams progress_param = (LinearLayout.LayoutParams) progress_lin.getLayoutParams();
            progress_param.width = scaler.scaleWidthInt(280);
            completeView = (TextView) itemView.findViewById(R.id.complete_txt);
            completeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(28));
            completeView.setTypeface(fonts.robotoBold);

            progressBar = (SeekBar) itemView.findViewById(R.id.seekBar);
            LinearLayout.LayoutParams seekParam = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            seekParam.width = scaler.scaleWidthInt(242);
            seekParam.height = scaleHeight(20);
            seekParam.topMargin = scaleHeight(10);

            View timer_lin = itemView.findViewById(R.id.timer_lin);
            LinearLayout.LayoutParams timer_param = (LinearLayout.LayoutParams) timer_lin.getLayoutParams();
            timer_param.width = scaler.scaleWidthInt(200);
            View timerIcon = itemView.findViewById(R.id.time_icon);
            LinearLayout.LayoutParams timerIconParam = (LinearLayout.LayoutParams) timerIcon.getLayoutParams();
            // Icons use scaleHeight on both axes, so they keep their shape whatever the screen's
            // width-to-height ratio.
            timerIconParam.width = scaleHeight(44);
            timerIconParam.height = scaleHeight(44);
            timerView = (TextView) itemView.findViewById(R.id.timer);
            LinearLayout.LayoutParams timerParam = (LinearLayout.LayoutParams) timerView.getLayoutParams();
            timerParam.leftMargin = scaler.scaleWidthInt(8);

            timerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(28));
            timerView.setTypeface(fonts.robotoBold);

            View chip_lin = itemView.findViewById(R.id.chips_lin);
            LinearLayout.LayoutParams chip_param = (LinearLayout.LayoutParams) chip_lin.getLayoutParams();
            chip_param.width = scaler.scaleWidthInt(200);

            View chipImage = itemView.findViewById(R.id.chip_icon);
            LinearLayout.LayoutParams chipParam = (LinearLayout.LayoutParams) chipImage.getLayoutParams();
            chipParam.width = scaleHeight(46);
            chipParam.height = scaleHeight(40);
            chipsView = (TextView) itemView.findViewById(R.id.chips_value);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) chipsView.getLayoutParams();
            lp2.leftMargin = scaler.scaleWidthInt(8);
            chipsView.setPadding(0, 0, 0, scaleHeight(8));
            chipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(30));
            chipsView.setTypeface(fonts.robotoBold);

            claimButton = (TextView) itemView.findViewById(R.id.claim);
            LinearLayout.LayoutParams claimParam = (LinearLayout.LayoutParams) claimButton.getLayoutParams();
            claimParam.width = scaler.scaleWidthInt(158);
            claimParam.height = scaleHeight(78);
            claimButton.setPadding(0, 0, 0, scaleHeight(4));
            claimButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(30));
            claimButton.setTypeface(fonts.robotoBold);

            helpView = (ImageView) itemView.findViewById(R.id.help);
            LinearLayout.LayoutParams helpParam = (LinearLayout.LayoutParams) helpView.getLayoutParams();
            helpParam.width = scaleHeight(58);
            helpParam.height = scaleHeight(58);
            helpParam.leftMargin = scaler.scaleWidthInt(10);
            toolTipView = (TextView) itemView.findViewById(R.id.tool_tip);
            toolTipView.setPadding(scaler.scaleWidthInt(15), scaleHeight(10), scaler.scaleWidthInt(15), 0);
            toolTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(20));
            toolTipView.setTypeface(fonts.robotoBold);
            // The tooltip starts INVISIBLE and so keeps its layout space until a hint timer sets
            // it to GONE.
            toolTipView.setVisibility(View.INVISIBLE);
        }
    }
}
