/*
 * Adapts a list of strings to list rows built from item_index_list, each showing a 1-based number
 * and the trimmed string. Font size, style and colour are read from the stored preferences once,
 * in the constructor, and the SHRUTI.TTF asset font is loaded there too. getView styles a row only
 * when it inflates it, keeping its two text views in a tagged holder so recycled rows only get new
 * text.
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
import sunrise.gujarati.recipes.commons.Utility;

public class CategoryListAdapter extends BaseAdapter {

    private List<String> dataList;
    private LayoutInflater inflater;
    private Typeface tf;
    /**
     * The defaults are always replaced by preference values in the constructor.
     */
    private int textSize = 16;
    private int textStyle = Typeface.NORMAL;
    private int textColor = 0;

    public CategoryListAdapter(Context activity, List<String> list) {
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
        // The row position doubles as its id, so ids are not stable if the list changes.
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
            // The number is 1.3 times the title size, truncated to whole sp: 16 gives 20.8, set as
            // 20.
            holder.tvListNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (textSize * 1.3));
            holder.tvListNo.setTextColor(textColor);

            holder.tvListTitle = convertView.findViewById(R.id.tvListTitle);
            holder.tvListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            holder.tvListTitle.setTypeface(tf, textStyle);
            holder.tvListTitle.setTextColor(textColor);
            // Index 2 is the drawable at the end of the title; when present it is tinted with the
            // text colour so it matches the text.
            Drawable drawable = holder.tvListTitle.getCompoundDrawables()[2];
            if (drawable != null) {
                drawable = Utility.setTint(drawable, textColor);
                holder.tvListTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions start at 0, so the first row shows "1 ", with a trailing space.
        holder.tvListNo.setText(String.format(Locale.getDefault(), "%d ", position + 1));
        holder.tvListTitle.setText(dataList.get(position).trim());

        return convertView;
    }

    private static class ViewHolder {
        private TextView tvListNo, tvListTitle;
    }
}
