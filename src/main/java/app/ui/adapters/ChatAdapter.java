/*
 * Shows a list of PlayerEntry items as chat rows, using one of two layouts chosen by seat. Seat 0
 * gets the "me" layout and every other seat gets the opponent layout. Each holder sizes and styles
 * its views once, at creation, from AppManager's scale for a design 720 units high. Binding then
 * fills in the name, the text and an avatar loaded through Glide. The seat test in
 * getItemViewType, onCreateViewHolder and onBindViewHolder must stay in agreement, because binding
 * casts the holder according to the seat.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.PrefrenceManager;

import app.model.PlayerEntry;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<PlayerEntry> items;
    Context context;
    AppManager scaler;
    FontLoader fonts;
    /**
     * TYPE_ME is used both as a view type and as the seat value compared in onBindViewHolder, so
     * changing it also changes which seat counts as the local player.
     */
    int TYPE_ME = 0;
    int TYPE_OPPO = 1;

    public ChatAdapter(ArrayList<PlayerEntry> items, Context context) {
        this.items = items;
        this.context = context;
        scaler = AppManager.getInstance();
        fonts = new FontLoader(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Seat 0 maps to TYPE_ME, seat 1 to TYPE_OPPO and any other seat to -1. onCreateViewHolder
        // builds an OppoHolder for every type but TYPE_ME, so -1 rows also get the opponent
        // layout.
        switch (items.get(position).getSeat()) {
            case 0:
                return TYPE_ME;
            case 1:
                return TYPE_OPPO;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This tests the seat rather than the view type. It still agrees with getItemViewType
        // because seat 0 is exactly the TYPE_ME case, so the cast below meets the MeHolder created
        // for that row.
        if (items.get(position).getSeat() == TYPE_ME) {
            MeHolder viewHolder = (MeHolder) holder;
            viewHolder.nameView.setText(items.get(position).getPlayerName());
            viewHolder.msgView.setText(items.get(position).getUserId());
            // The local player's avatar comes from the stored friend-image preference, made
            // absolute, and not from the entry, so all "me" rows load the same picture.
            Glide.with(context).load(AppManager.toAbsoluteUrl(PrefrenceManager.getFriendImage())).into(viewHolder.avatarView);
        } else {
            OppoHolder viewHolder = (OppoHolder) holder;
            viewHolder.nameView.setText(items.get(position).getPlayerName());
            viewHolder.msgView.setText(items.get(position).getUserId());
            // For opponents, the entry's picture URL is loaded as given, without toAbsoluteUrl.
            Glide.with(context).load(items.get(position).getPictureUrl()).into(viewHolder.avatarView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ME) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_me_playing_item, parent, false);
            return new MeHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_oppo_playing_item, parent, false);
        return new OppoHolder(v);
    }

    public class MeHolder extends RecyclerView.ViewHolder {
        MagicTextView msgView;
        CircleImageView avatarView;
        MagicTextView nameView;

        public MeHolder(View itemView) {
            super(itemView);
            View mainVisual = itemView.findViewById(R.id.main_linear);
            // Vertical padding scales 10 units of the 720-high design with integer math: a base
            // height of 1080 gives 1080*10/720 = 15 px.
            mainVisual.setPadding(0, AppManager.baseScreenHeight * 10 / 720, 0, AppManager.baseScreenHeight * 10 / 720);
            View tipLayout = itemView.findViewById(R.id.tool_tip_linear);
            // These casts require the views to sit inside LinearLayouts in the layout file; any
            // other parent throws ClassCastException here.
            LinearLayout.LayoutParams tipParam = (LinearLayout.LayoutParams) tipLayout.getLayoutParams();
            tipParam.width = scaler.scaleWidthInt(600);
            msgView = (MagicTextView) itemView.findViewById(R.id.msg);
            LinearLayout.LayoutParams msgParam = (LinearLayout.LayoutParams) msgView.getLayoutParams();
            msgParam.topMargin = AppManager.baseScreenHeight * 18 / 720;
            msgView.setPadding(scaler.scaleWidthInt(10), scaler.scaleHeightInt(10), scaler.scaleWidthInt(10), scaler.scaleHeightInt(10));
            // Sizes given in COMPLEX_UNIT_PX are used as raw pixels, so the scaled value is not
            // changed again by the system font scale.
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(28));
            msgView.setTypeface(fonts.robotoBold);

            View imgLinear = itemView.findViewById(R.id.img_linear);
            imgLinear.setPadding(0, 0, scaler.scaleWidthInt(6), 0);
            avatarView = (CircleImageView) itemView.findViewById(R.id.user_img);
            LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
            imgParam.width = scaler.scaleWidthInt(68);
            imgParam.height = scaler.scaleHeightInt(68);

            nameView = (MagicTextView) itemView.findViewById(R.id.user_name);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24));
            nameView.setTypeface(fonts.robotoBold);
        }
    }

    public class OppoHolder extends RecyclerView.ViewHolder {

        MagicTextView msgView;
        CircleImageView avatarView;
        MagicTextView nameView;

        public OppoHolder(View itemView) {
            super(itemView);
            msgView = (MagicTextView) itemView.findViewById(R.id.msg);
            LinearLayout.LayoutParams msgParam = (LinearLayout.LayoutParams) msgView.getLayoutParams();
            msgParam.topMargin = AppManager.baseScreenHeight * 18 / 720;
            // Unlike MeHolder, this holder gives the message more left padding (20 versus 10
            // scaled units). It also pads the avatar container on its left instead of its right,
            // and it adds no vertical padding to the row.
            msgView.setPadding(scaler.scaleWidthInt(20), scaler.scaleHeightInt(10), scaler.scaleWidthInt(10), scaler.scaleHeightInt(10));
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(28));
            msgView.setTypeface(fonts.robotoBold);
            View imgLinear = itemView.findViewById(R.id.img_linear);
            imgLinear.setPadding(scaler.scaleWidthInt(6), 0, 0, 0);
            avatarView = (CircleImageView) itemView.findViewById(R.id.user_img);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
            param.width = scaler.scaleWidthInt(68);
            param.height = scaler.scaleHeightInt(68);
            nameView = (MagicTextView) itemView.findViewById(R.id.user_name);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24));
            nameView.setTypeface(fonts.robotoBold);
        }
    }
}
