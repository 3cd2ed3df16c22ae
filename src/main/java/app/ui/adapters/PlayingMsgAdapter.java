/*
 * Shows table chat lines as name and message rows built from LabelPair entries. Each entry's key
 * is shown as the player name and its value as the message text. The list size is logged through
 * Logger with a fixed prefix at construction and on every getItemCount call, and the key is logged
 * on each bind. Holders set their column widths, text sizes and typeface once, at creation, from
 * AppManager's scale.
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

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.MagicTextView;

import app.model.LabelPair;

import java.util.ArrayList;

public class PlayingMsgAdapter extends RecyclerView.Adapter<PlayingMsgAdapter.PlayingMsgHolder> {

    private static String LOG_PREFIX = ">>PLAYINGMSG";
    ArrayList<LabelPair> messages;
    AppManager scaler;
    FontLoader fonts;

    public PlayingMsgAdapter(ArrayList<LabelPair> messages, Context context){
        Logger.log(LOG_PREFIX+" model size "+messages.size());
        this.messages = messages;
        this.scaler  = AppManager.getInstance();
        this.fonts  = new FontLoader(context);
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls getItemCount repeatedly during layout, so this line writes a log
        // entry on each of those calls.
        Logger.log(LOG_PREFIX+" size count "+messages.size());
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlayingMsgAdapter.PlayingMsgHolder holder, int position) {
        Logger.log(LOG_PREFIX+" name "+this.messages.get(position).getKey());
        // Both text views are overwritten on every bind, so a recycled row never keeps the
        // previous entry's text.
        holder.msgView.setText(this.messages.get(position).getValue());
        holder.nameView.setText(this.messages.get(position).getKey());
    }

    @NonNull
    @Override
    public PlayingMsgAdapter.PlayingMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.playing_msg_table, parent,false);
        return new PlayingMsgAdapter.PlayingMsgHolder(v);
    }

    public class PlayingMsgHolder extends RecyclerView.ViewHolder
    {
        MagicTextView nameView,msgView;
        public PlayingMsgHolder(View itemView)
        {
            super(itemView);
            nameView = (MagicTextView)itemView.findViewById(R.id.player_name);
            msgView = (MagicTextView) itemView.findViewById(R.id.player_msg);
            // The name column is 100 and the message column 210 design units wide, each scaled by
            // scaleWidthInt; the casts require LinearLayout parents.
            LinearLayout.LayoutParams name = (LinearLayout.LayoutParams)nameView.getLayoutParams();
            name.width = scaler.scaleWidthInt(100);
            LinearLayout.LayoutParams msg = (LinearLayout.LayoutParams)msgView.getLayoutParams();
            msg.width = scaler.scaleWidthInt(210);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(24));
            msgView.setTypeface(fonts.robotoBold);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(24));
            nameView.setTypeface(fonts.robotoBold);
        }
    }
}
