/*
 * Adapts a list of Recipe objects to list rows built from item_index_list, showing a 1-based
 * number and each recipe's trimmed name. Text size, style and colour come from the stored
 * preferences, read once when the adapter is built, along with the SHRUTI.TTF asset font. Each row
 * is styled only on inflation and keeps its two text views in a tagged holder, so recycled rows
 * only get new text.
 */
package sunrise.gujarati.recipes.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import sunrise.gujarati.recipes.R;
import sunrise.gujarati.recipes.commons.PreferencesUtils;
import sunrise.gujarati.recipes.commons.Recipe;
import sunrise.gujarati.recipes.commons.Utility;

public class RecipeListAdapter extends BaseAdapter {

	private List<Recipe> dataList;
	private LayoutInflater inflater;
	private Typeface tf;
	/**
	 * Always overwritten from preferences in the constructor; later preference changes need a new
	 * adapter.
	 */
	private int textSize = 16;
	private int textStyle = Typeface.NORMAL;
	private int textColor = 0;

	public RecipeListAdapter(Context activity, List<Recipe> list) {
		dataList = list;
		inflater = LayoutInflater.from(activity);
		tf = Typeface.createFromAsset(activity.getAssets(), "SHRUTI.TTF");

		PreferencesUtils mPref = new PreferencesUtils(activity);
		textSize = mPref.textSize();
		textStyle = mPref.textStyle();
		textColor = mPref.textColor();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift if recipes are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_index_list, parent,
					false);

			holder = new ViewHolder();
            holder.tvListNo = convertView.findViewById(R.id.tvListNo);
            // The number is 1.3 times the title size, truncated: a size of 18 gives 23.4, set as
            // 23 sp.
            holder.tvListNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (textSize * 1.3));
            holder.tvListNo.setTextColor(textColor);

            holder.tvListTitle = convertView.findViewById(R.id.tvListTitle);
            holder.tvListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            holder.tvListTitle.setTypeface(tf, textStyle);
            holder.tvListTitle.setTextColor(textColor);
            // The end drawable, if the layout defines one, is tinted to the chosen text colour.
            Drawable drawable = holder.tvListTitle.getCompoundDrawables()[2];
            if (drawable != null) {
                drawable = Utility.setTint(drawable, textColor);
                holder.tvListTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }

            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        holder.tvListNo.setText(String.format(Locale.getDefault(), "%d ", position + 1));
        // getName is trimmed before display, so a null name would throw here.
        holder.tvListTitle.setText(dataList.get(position).getName().trim());

		return convertView;
	}

	private static class ViewHolder {
		private TextView tvListNo, tvListTitle;
	}
}
