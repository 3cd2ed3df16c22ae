/*
 * Shows a fixed two-item list in which every item inflates the same layout holding two screen
 * sections; binding position 0 shows the first section and position 1 the second. The holder
 * constructor does all the sizing once. For six numbered parts it sets the title text size, a
 * square glow size and a per-part image size, and it also sizes four divider lines. No text or
 * image is set at bind time.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;

public class LottolandInfoAdapter extends RecyclerView.Adapter<LottolandInfoAdapter.LottolandHolder> {

    AppManager scaler = AppManager.getInstance();
    Context context;


    public LottolandInfoAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at two, matching the two screens toggled in onBindViewHolder.
        return 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Scales a size laid out for a 720px base height to the screen.
    public int scaleHeight(int size) {
        // Public height scaling; at baseScreenHeight 1080 the 283 glow size becomes 424, truncated
        // from 424.5.
        return (size * AppManager.baseScreenHeight) / 720;
    }

    @Override
    public void onBindViewHolder(final LottolandHolder holder, int position) {
        // Each case sets both visibilities because a recycled holder may still show the other
        // screen; with a count of two, only positions 0 and 1 arrive here.
        switch (position) {
            case 0:
                holder.screen1.setVisibility(View.VISIBLE);
                holder.screen2.setVisibility(View.GONE);
                break;
            case 1:
                holder.screen2.setVisibility(View.VISIBLE);
                holder.screen1.setVisibility(View.GONE);
                break;
        }

    }


    @Override
    public LottolandInfoAdapter.LottolandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.item_lottoland_info, parent, false);
        return new LottolandInfoAdapter.LottolandHolder(view);
    }

    class LottolandHolder extends RecyclerView.ViewHolder {

        LinearLayout screen1, screen2;

        public LottolandHolder(View itemView) {
            super(itemView);

            screen1 = itemView.findViewById(R.id.screen1);

            screen2 = itemView.findViewById(R.id.screen2);
            // The title array is local, so these views are styled here but not kept by the holder.
            TextView[] title = new TextView[6];

            for(int i = 0 ; i< title.length;i++){
                // Ids are built by name, from title_part1 to title_part6, and likewise for the
                // glow and image views below. Every one must exist in item_lottoland_info, because
                // each lookup is used without a check.
                title[i] = itemView.findViewById(context.getResources().getIdentifier("title_part" + (i + 1), "id", context.getPackageName()));
                title[i].setTypeface(FontLoader.robotoBold);
                title[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleBaseHeight(25F));

                View glow = itemView.findViewById(context.getResources().getIdentifier("img_glow_part" + (i + 1), "id", context.getPackageName()));
                RelativeLayout.LayoutParams glowparam = (RelativeLayout.LayoutParams)glow.getLayoutParams();
                // Glows are square and scale by height only.
                glowparam.width = glowparam.height = scaleHeight(283);


                View titleimg = itemView.findViewById(context.getResources().getIdentifier("img_part" + (i + 1), "id", context.getPackageName()));
                RelativeLayout.LayoutParams titleparam = (RelativeLayout.LayoutParams)titleimg.getLayoutParams();

                // Each of the six part images has its own design width and height. Widths scale
                // with screen width and heights with screen height, so each image's aspect ratio
                // follows the screen's.
                switch (i){
                    case 0:
                        titleparam.width = scaler.scaleWidthInt(230);
                        titleparam.height = scaleHeight(188);
                        break;
                    case 1:
                        titleparam.width = scaler.scaleWidthInt(398);
                        titleparam.height = scaleHeight(186);
                        break;
                    case 2:
                        titleparam.width = scaler.scaleWidthInt(217);
                        titleparam.height = scaleHeight(188);
                        break;
                    case 3:
                        titleparam.width = scaler.scaleWidthInt(170);
                        titleparam.height = scaleHeight(215);
                        break;
                    case 4:
                        titleparam.width = scaler.scaleWidthInt(300);
                        titleparam.height = scaleHeight(242);
                        break;

                    case 5:
                        titleparam.width = scaler.scaleWidthInt(319);
                        titleparam.height = scaleHeight(231);
                        break;

                }

                // dynamic height i.e line
                if(i < 4){
                    View line = itemView.findViewById(context.getResources().getIdentifier("line" + (i + 1), "id", context.getPackageName()));
                    LinearLayout.LayoutParams lineparam = (LinearLayout.LayoutParams)line.getLayoutParams();
                    lineparam.width = scaler.scaleWidthInt(2);
                    lineparam.height = scaleHeight(455);
                }
            }

        }
    }
}
