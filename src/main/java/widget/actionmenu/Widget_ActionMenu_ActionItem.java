/*
 * A plain holder read by Widget_ActionMenu_QuickAction.addActionItem. actionId is handed back to
 * the click listener, title and count fill the item's two texts, and a null icon hides the icon
 * view.
 */
package widget.actionmenu;

import android.graphics.drawable.Drawable;

/**
 * One entry of Widget_ActionMenu_QuickAction: its action id, title, the count shown beside the
 * title, and an optional icon (null for none).
 */
public class Widget_ActionMenu_ActionItem {

	public int actionId = -1;
	public String title = "";
	public String count = "";
	public Drawable icon = null;

	public Widget_ActionMenu_ActionItem(int actionId, String title, String count, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.count = count;
		this.icon = icon;
	}
}
