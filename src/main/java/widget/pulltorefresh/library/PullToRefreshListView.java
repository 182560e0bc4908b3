/*
 * Supplies a ListView as the base class's content and decides when a pull may start. A pull may
 * start when there is no adapter, when there are no rows, or when the first row's top is at or
 * below the list's top padding.
 */
package widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView under a pull-down refresh header. The list itself is getRefreshableView(); it takes
 * the layout's ListView attributes (divider and the like).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The view's layout attributes are passed to the ListView, so list attributes written on
		// this view apply to the inner list.
		ListView listview = new ListView(context, attrs);
		// The layout's id stays with this view only.
		listview.setId(android.R.id.list);
		return listview;
	}

	/** True for an empty list, or when the first row shows in full at the top. */
	@Override
	protected boolean isReadyForPull() {
		ListView listview = getRefreshableView();
		ListAdapter adapter = listview.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listview.getFirstVisiblePosition() == 0) {
			View first = listview.getChildAt(0);
			// Position 0 with no child yet, before layout, counts as being at the top.
			if (first == null) {
				return true;
			}
			// A first row scrolled partly off has a top above the padding, so no pull can start.
			// For example, padding 8 and top 3 return false.
			return first.getTop() >= listview.getPaddingTop();
		}
		return false;
	}
}
