/*
 * Shows gift categories as a list of selectable names. When one is tapped, it highlights that name
 * and replaces the GiftAdapter's contents with that category's gifts. Selection lives in each
 * TableSummary's enabled flag, which selectCategory rewrites and onBindViewHolder reads to pick
 * the background. Gifts come from one JSON object string that holds an array per category name,
 * parsed again with Gson on each tap.
 */
package app.ui.adapters;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivolia.R;
import com.mivolia.util.AppManager;
import com.mivolia.util.FontLoader;
import com.mivolia.util.Logger;
import com.mivolia.util.SoundManager;

import app.model.StoreProduct;
import app.model.TableSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{
    ArrayList<TableSummary> categories;
    ArrayList<StoreProduct> categoryGifts;
    GiftAdapter giftAdapter;
    /**
     * Whole gift catalogue as JSON object text, reparsed on every category tap.
     */
    String jsonData;
    AppManager scaler;
    SoundManager feedback;

    public CategoryAdapter(ArrayList<TableSummary> categories, GiftAdapter giftAdapter, String jsonString, AppManager scaler, SoundManager feedback, ArrayList<StoreProduct> categoryGifts) {
        this.categories = categories;
        this.giftAdapter = giftAdapter;
        this.scaler = scaler;
        this.feedback = feedback;
        this.categoryGifts = categoryGifts;
        this.jsonData = jsonString;

        // Starts with the first category highlighted; with an empty list, nothing is marked.
        selectCategory(0);
        Logger.log(">>ADAPTERsize "+categories.size());
    }

    /**
     * Enables only the category at index, clears all others, then redraws every row so the old
     * highlight disappears.
     */
    private void selectCategory(int index)
    {
        for (int i = 0; i < categories.size(); i++) {
            if (index == i)
                categories.get(i).setEnabled(true);
            else
                categories.get(i).setEnabled(false);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, final int position) {
        holder.nameText.setText(categories.get(position).getTableName());
        holder.nameText.setBackgroundResource(categories.get(position).isEnabled() ? R.drawable.category_select : R.drawable.category_unselect);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                // position is the value captured when this row was bound. Selection changes first,
                // so if the parse below fails, the new category is highlighted while the previous
                // gifts stay shown.
                selectCategory(position);
                try {
                    // the gifts of each category are stored under the category name
                    JSONObject jsonObj = new JSONObject(jsonData);

                    Gson gson = new Gson();
                    // getJSONArray throws JSONException when the name is missing or is not an
                    // array, and the JSONObject constructor throws it on bad text; both land in
                    // the catch with the gift list unchanged.
                    categoryGifts = gson.fromJson(jsonObj.getJSONArray(categories.get(position).getTableName()).toString(),
                            new TypeToken<List<StoreProduct>>() {}.getType());

                    giftAdapter.setGifts(categoryGifts);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_category_item,parent,false);
        return new CategoryViewHolder(itemView);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nameText.getLayoutParams();
            params.width = (int)scaler.scaleWidthInt(165);
            // Height and bottom margin use the 720-pixel design scale; for example, a base of 1080
            // gives 1080 * 44 / 720 = 66 and 1080 * 15 / 720 = 22.
            params.height = (int)(AppManager.baseScreenHeight * 44/720);
            params.bottomMargin = (int)(AppManager.baseScreenHeight * 15/720);

            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleBaseHeight(25));
            nameText.setTypeface(FontLoader.robotoBold);

        }
    }
}
