/*
 * Shows a list of quests as rows with an icon, title, progress bar and gem reward, and sends a
 * claim event when a claimable row's button is tapped. onCreateViewHolder inflates a row, and the
 * holder resizes every child for the screen once. onBindViewHolder fills the row from the Quest at
 * that position and picks one of three layouts by its claim status. An adapter-wide clickEnabled
 * flag gates claim taps: the first tap clears it and shows the loader, and only setClickEnabled
 * can reopen it. Animations started for a row are stopped on rebind because holders are reused for
 * other quests.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Quest;
import api.GameEventSender;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.PreloaderDialog;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.util.SoundManager;

import java.util.ArrayList;

public class QuestAdapter2 extends RecyclerView.Adapter<QuestAdapter2.QuestViewHolder> {

    Context context;
    ArrayList<Quest> quests;
    SoundManager soundManager;
    PreloaderDialog loader;
    /**
     * Shared by every row rather than kept per quest: once any claim tap clears it, every collect
     * button ignores taps until setClickEnabled(true) is called from outside this class.
     */
    boolean clickEnabled;
    private String logTag=">>>QUESTADAPTER ";
    AppManager screenScaler;
    FontLoader fontHelper;

    public QuestAdapter2(ArrayList<Quest> quests, Context context, PreloaderDialog loader) {
        this.quests = quests;
        this.context = context;
        this.loader = loader;
        soundManager = SoundManager.getInstance(context);
        screenScaler = AppManager.getInstance();
        fontHelper = new FontLoader(context);
        clickEnabled = true;
        Logger.log(logTag + " holder "+ quests.size());
    }

    /**
     * Grows the text to 110% around its own centre and back again. With REVERSE and INFINITE, each
     * 600 ms pass alternates direction, so one full pulse takes 1200 ms, and it runs until
     * clearAnimation is called on the view.
     */
    private void startPulse(TextView textView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1F, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration( 600);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setFillAfter(false);
        textView.startAnimation(scaleAnimation);
    }

    /**
     * Makes the image visible and fades it between full and 80% alpha. A repeatCount of 6 gives
     * seven one-second passes, about seven seconds in all. After that, fillAfter false returns the
     * image to its own alpha while it stays visible.
     */
    private void blinkImage(ImageView imgTag)
    {
        AlphaAnimation blinkAnimation = new AlphaAnimation(1, 0.8F);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatCount(6);
        blinkAnimation.setFillAfter(false);
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        imgTag.setVisibility(View.VISIBLE);
        imgTag.startAnimation(blinkAnimation);
    }


    /**
     * Scales a length given for a 720-pixel-high design to the current screen height. Multiplying
     * before dividing keeps precision: with baseScreenHeight 1080, 57 becomes 1080*57/720 = 85
     * (85.5 truncated), whereas dividing 1080/720 first would give 1 and leave 57 unchanged.
     */
    private int scaleSize(int baseSize)
    {
        return AppManager.baseScreenHeight * baseSize / 720;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestViewHolder holder, int position) {

        // The URL is made absolute before loading, and the placeholder shows while the image
        // loads, so a reused row does not keep showing the previous quest's icon.
        Glide.with(context).load(AppManager.toAbsoluteUrl(quests.get(position).getPictureUrl())).placeholder(R.drawable.quest_icon_playing1).into(holder.iconImage);
        Logger.log(logTag + " position " + position);
        holder.titleText.setText(quests.get(position).getTitle());
        holder.completeText.setText(PrefrenceManager.formatAbbreviated(quests.get(position).getCompleteStatus()) + " Out Of " + PrefrenceManager.formatAbbreviated(quests.get(position).getTotal()));
        // Max is set before progress because SeekBar clamps progress to its current max; with an
        // old max of 100, a progress of 150 set first would stay at 100.
        holder.progressBar.setMax(quests.get(position).getTotal());
        holder.progressBar.setProgress(quests.get(position).getCompleteStatus());
        holder.gemsText.setText(PrefrenceManager.formatAbbreviated(quests.get(position).getGemsReward()));
        // Made visible on every bind because the status-2 branch below hides it, and the holder
        // may be reused for another quest.
        holder.progressBar.setVisibility(View.VISIBLE);
        // A pulse started for a claimable row would keep running after the holder is reused, so it
        // is stopped before the status decides whether to start a new one.
        if(holder.collectText.getAnimation() != null)
        {
            holder.collectText.clearAnimation();
        }
        // Status -1 shows progress and title with the button disabled. Status 1 swaps them for the
        // pulsing collect button. Status 2 replaces the title with a finished message and hides
        // the rest. Any other value keeps the visibility left from the holder's previous bind.
        switch (quests.get(position).getClaimStatus()) {
            case -1:
                holder.collectButton.setEnabled(false);
                holder.collectFrame.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.collectFrame.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);
                startPulse(holder.collectText);
                holder.collectButton.setEnabled(true);

                break;
            case 2:
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText("All are claimed.");
                holder.progressBar.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.collectFrame.setVisibility(View.GONE);
                break;
        }
        // Each bind replaces the previous listener. It claims by the quest's own index, not the
        // adapter position, and the loader stays shown until something outside this class
        // dismisses it.
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(logTag + " adapter flag " + clickEnabled);
                if(!clickEnabled)
                    return;
                // Cleared before the event is sent, so a second tap on this or any other row while
                // the request is pending returns early.
                clickEnabled = false;
                soundManager.playClick();
                loader.show();
                loader.setMessage("Please Wait...");
                GameEventSender.sendBoxChoice(quests.get(position).getIndex(), 0);
            }
        });
        // Consume all touches so the progress bar cannot be dragged by the user
        holder.progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The title match is case-sensitive. A matching row gets a taller background, 70 instead
        // of the 57 set in the holder, changed in place on the existing layout params.
        if(quests.get(position).getTitle().contains("Tickets"))
        {
            Logger.log(logTag + " position counter");
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) holder.bgLayout.getLayoutParams();
            bgParams.height = scaleSize(70);

        }
        // Claimed quests blink the highlight overlay. Otherwise any running blink is stopped and
        // the overlay hidden, which matters when the holder last showed a claimed quest.
        if(quests.get(position).isClaimed())
        blinkImage(holder.highlightImage);
        else{
            if(holder.highlightImage.getAnimation() != null)
            {
                holder.highlightImage.clearAnimation();
            }
            holder.highlightImage.setVisibility(View.GONE);
        }

    }

    /**
     * Reopens claim taps; until this is called with true, every collect button stays inert after
     * the first claim tap.
     */
    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    @NonNull
    @Override
    public QuestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.playing_quest_item, parent, false);

        return new QuestAdapter2.QuestViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return quests.size();
    }

    class QuestViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout collectButton;
        FrameLayout collectFrame;
        SeekBar progressBar;
        TextView collectText, titleText, gemsText, completeText;
        RelativeLayout bgLayout;
        ImageView iconImage, highlightImage;
        LinearLayout progressLayout;


        /**
         * Widths go through scaleWidthInt, heights and vertical margins through scaleSize, and
         * text sizes are set in pixels from scaleBaseHeight so the platform does not scale them
         * again. Layout params are edited in place, which takes effect because the freshly
         * inflated view has not been laid out yet.
         */
        public QuestViewHolder(@NonNull View itemView) {
            super(itemView);
            bgLayout = itemView.findViewById(R.id.bg);
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
            bgParams.width = screenScaler.scaleWidthInt(230);
            bgParams.height = scaleSize(57);
            bgParams.topMargin = scaleSize(6);
            bgParams.bottomMargin = scaleSize(6);
            highlightImage = itemView.findViewById(R.id.quest_highlight);
            RelativeLayout.LayoutParams highlightParams = (RelativeLayout.LayoutParams) highlightImage.getLayoutParams();
            highlightParams.width = screenScaler.scaleWidthInt(230);
            highlightParams.height = scaleSize(57);
            iconImage = itemView.findViewById(R.id.quest_icon);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
            iconParams.width = screenScaler.scaleWidthInt(63);
            iconParams.height = scaleSize(53);
            iconParams.leftMargin = screenScaler.scaleWidthInt(2);
            titleText = itemView.findViewById(R.id.title);
            titleText.setTypeface(fontHelper.robotoBold);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(16f));

            progressLayout = itemView.findViewById(R.id.progress_lin);
            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
            progressParams.bottomMargin = scaleSize(4);

            completeText = itemView.findViewById(R.id.complete_txt);
            completeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(12f));
            completeText.setTypeface(fontHelper.robotoBold);
            progressBar = itemView.findViewById(R.id.seekBar);
            LinearLayout.LayoutParams seekbarParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            seekbarParams.width = screenScaler.scaleWidthInt(102);
            seekbarParams.height = scaleSize(9);
            collectFrame = itemView.findViewById(R.id.collect_frm);
            collectButton = itemView.findViewById(R.id.collect_back);
            FrameLayout.LayoutParams butttonParams = (FrameLayout.LayoutParams) collectButton.getLayoutParams();
            butttonParams.width = screenScaler.scaleWidthInt(100);
            butttonParams.height = scaleSize(56);
            collectText = itemView.findViewById(R.id.collect_txt);
            collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(16f));
            collectText.setTypeface(fontHelper.robotoBold);
            View gemsLayout = itemView.findViewById(R.id.gems_rel);
            RelativeLayout.LayoutParams gemsParams = (RelativeLayout.LayoutParams) gemsLayout.getLayoutParams();
            gemsParams.width = screenScaler.scaleWidthInt(60);
            gemsParams.height = scaleSize(16);
            gemsParams.bottomMargin = scaleSize(12);
            View gemsIcon = itemView.findViewById(R.id.gems_icon);
            RelativeLayout.LayoutParams gemsIconParams = (RelativeLayout.LayoutParams) gemsIcon.getLayoutParams();
            gemsIconParams.width = screenScaler.scaleWidthInt(17);
            gemsIconParams.height = scaleSize(13);
            gemsIconParams.leftMargin = screenScaler.scaleWidthInt(-2);
            gemsText = itemView.findViewById(R.id.gems_txt);
            RelativeLayout.LayoutParams gemsTextParams = (RelativeLayout.LayoutParams) gemsText.getLayoutParams();
            gemsTextParams.leftMargin = screenScaler.scaleWidthInt(4);
            gemsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleBaseHeight(12f));
            gemsText.setTypeface(fontHelper.robotoBold);
            // Starts hidden, so a row shows no collect button until a bind with claim status 1
            // reveals it.
            collectFrame.setVisibility(View.GONE);
        }

    }

}
