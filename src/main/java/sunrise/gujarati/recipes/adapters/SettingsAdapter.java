/*
 * Feeds a list of setting items to a list view, one row per item. getView reuses a recycled row
 * through the holder stored in its tag, so the three child views are looked up only when a row is
 * first inflated. It then fills the icon, title and summary from the item at that position.
 */
package sunrise.gujarati.recipes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sunrise.gujarati.recipes.R;
import sunrise.gujarati.recipes.objects.SettingItem;

/**
 * Rows of the settings screen: icon, title and summary. A summary of 0 shows none.
 */
public class SettingsAdapter extends BaseAdapter {

    /**
     * Held as given, not copied; getCount and getView read it afresh on each call.
     */
    private List<SettingItem> dataList;
    private LayoutInflater inflater;

    public SettingsAdapter(Context activity, List<SettingItem> list) {
        dataList = list;
        inflater = LayoutInflater.from(activity);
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
        // The position serves as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_settings_list, parent, false);

            holder = new ViewHolder();
            holder.ivSettingIcon = convertView.findViewById(R.id.ivSettingIcon);
            holder.tvSettingTitle = convertView.findViewById(R.id.tvSettingTitle);
            holder.tvSettingSummary = convertView.findViewById(R.id.tvSettingSummary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SettingItem item = dataList.get(position);
        holder.ivSettingIcon.setImageResource(item.getItemIcon());
        holder.tvSettingTitle.setText(item.getItemTitle());
        // The summary is a string resource id, and 0 means there is none. The else branch must set
        // VISIBLE again because a recycled row may have been hidden for an earlier item that had
        // no summary.
        if (item.getItemSummary() == 0) {
            holder.tvSettingSummary.setVisibility(View.GONE);
        } else {
            holder.tvSettingSummary.setVisibility(View.VISIBLE);
            holder.tvSettingSummary.setText(item.getItemSummary());
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView ivSettingIcon;
        private TextView tvSettingTitle, tvSettingSummary;
    }
}
