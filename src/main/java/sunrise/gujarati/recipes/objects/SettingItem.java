/*
 * Holds one settings-list entry as three int values that are fixed by the constructor and only
 * read afterwards, since the class has no setters.
 */
package sunrise.gujarati.recipes.objects;

public class SettingItem {
    private int itemIcon;
    private int itemTitle;
    private int itemSummary;

    public SettingItem(int itemIcon, int itemTitle, int itemSummary) {
        this.itemIcon = itemIcon;
        this.itemTitle = itemTitle;
        this.itemSummary = itemSummary;
    }

    public int getItemIcon() {
        return itemIcon;
    }

    public int getItemTitle() {
        return itemTitle;
    }

    public int getItemSummary() {
        return itemSummary;
    }
}
