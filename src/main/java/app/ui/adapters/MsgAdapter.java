/*
 * Lists preset chat messages as tappable rows. Tapping a row sends its text as table chat through
 * GameEventSender and plays the click sound. If PlayingNew's handler exists, the tap also posts
 * message code 1069 to it. Each holder sizes its single text view at creation from AppManager's
 * scale.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.R;
import com.mivolia.activity.PlayingNew;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;
import com.mivolia.util.SoundManager;

import api.GameEventSender;

import java.util.ArrayList;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MsgHolder> {
    ArrayList<String> messages;
    AppManager scaler;
    FontLoader fonts;
    SoundManager controller;

    public MsgAdapter(ArrayList<String> messages, Context context) {
        this.messages = messages;
        scaler = AppManager.getInstance();
        fonts = new FontLoader(context);
        controller = SoundManager.getInstance(context);
        // Calling messages.size() here means a null list fails during construction.
        Logger.log(">>MSGADAPTER  size of adapter " + messages.size());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MsgAdapter.MsgHolder holder, int position) {
        holder.msgView.setText(messages.get(position));
        // Each bind installs a new listener that captures this bind's position, so a tap sends the
        // text at the position the view was last bound to.
        holder.msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameEventSender.sendChatOnTable(messages.get(position));
                controller.playClick();
                // uiHandler is a static field that may be null; the chat is sent and the click
                // played whether or not the message is posted.
                if (PlayingNew.uiHandler != null) {
                    PlayingNew.uiHandler.sendEmptyMessage(1069);
                }
            }
        });
    }

    @NonNull
    @Override
    public MsgAdapter.MsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_msg_playing_model, parent, false);
        return new MsgAdapter.MsgHolder(v);
    }

    public class MsgHolder extends RecyclerView.ViewHolder {
        MagicTextView msgView;

        public MsgHolder(View itemView) {
            super(itemView);
            msgView = (MagicTextView) itemView.findViewById(R.id.single_msg);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) msgView.getLayoutParams();
            // Width and margins are scaled from design units; the cast requires the message view's
            // parent to be a FrameLayout.
            param.width = scaler.scaleWidthInt(236);
            param.leftMargin = scaler.scaleWidthInt(10);
            param.topMargin = scaler.scaleHeightInt(10);
            msgView.setPadding(0, 0, scaler.scaleWidthInt(6), 0);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24));
            msgView.setTypeface(fonts.robotoBold);
        }
    }
}
