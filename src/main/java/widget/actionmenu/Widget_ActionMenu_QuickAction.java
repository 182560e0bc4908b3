/*
 * Builds the popup's view tree once in the constructor, taking the horizontal or vertical layout
 * by orientation, and wraps the tree in a PopupWindow. Each addActionItem call inflates one item
 * view of the same orientation into the track, fixing that item's position and id in its click
 * handler. show measures the whole tree and places the window beside the anchor on screen, and
 * dismiss closes it. Items therefore have to be added before show, so that the measured size and
 * placement include them.
 */
package widget.actionmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

/**
 * A popup menu under (or above) an anchor view, listing the added items with their title and
 * count. A tap on an item calls the listener with the item's position and action id, then closes
 * the popup. orientation 0 lays the items out in a row, any other value in a column.
 */
public class Widget_ActionMenu_QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(Widget_ActionMenu_QuickAction source, int pos, int actionId);
	}

	private Context context = null;
	private LayoutInflater inflater = null;
	private PopupWindow mWindow = null;
	private View mRootView = null;
	private ViewGroup mTrack = null;
	private ImageView mArrowUp = null;
	private ImageView mArrowDown = null;

	private int orientation = 1;
	/**
	 * Position given to the next item. It counts addActionItem calls and is never reset, so
	 * positions follow the order of adding from 0.
	 */
	private int mChildPos = 0;

	private OnActionItemClickListener mItemClickListener = null;

	public Widget_ActionMenu_QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;
		inflater = LayoutInflater.from(context);

		if (orientation == 0) {
			mRootView = inflater.inflate(R.layout.widget_actionmenu_popup_horizontal, null);
		} else {
			mRootView = inflater.inflate(R.layout.widget_actionmenu_popup_vertical, null);
		}
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);

		mWindow = new PopupWindow(context);
		mWindow.setContentView(mRootView);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the popup close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setTouchable(true);
		// Focusable, so the open popup takes key presses, including back, which closes it.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Adds a row (or a cell) for the item. Its position is the order of adding, from 0.
	 */
	public void addActionItem(Widget_ActionMenu_ActionItem action) {
		View container;
		if (orientation == 0) {
			container = inflater.inflate(R.layout.widget_actionmenu_action_item_horizontal, null);
		} else {
			container = inflater.inflate(R.layout.widget_actionmenu_action_item_vertical, null);
		}

		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);
		TextView count = (TextView) container.findViewById(R.id.tv_message);

		if (action.icon != null) {
			img.setImageDrawable(action.icon);
		} else {
			// With no icon, the image view is removed from the layout so the title takes its
			// space.
			img.setVisibility(View.GONE);
		}
		text.setText(action.title);
		count.setText(action.count);

		// Copied into finals so that each click handler keeps the values from when its item was
		// added, not the later value of mChildPos.
		final int pos = mChildPos;
		final int actionId = action.actionId;

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(Widget_ActionMenu_QuickAction.this, pos, actionId);
				}
				// The popup closes after the listener runs, and also when no listener is set.
				dismiss();
			}
		});
		container.setFocusable(true);
		container.setClickable(true);

		mTrack.addView(container);
		mChildPos++;
	}

	/**
	 * Shows the popup below the anchor, or above it when there is more room above, with the
	 * arrow pointing at the anchor's centre.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Anchor bounds in screen pixels, used for both the placement and the arrow offset below.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		// Above when the anchor sits in the lower half; the arrow on the side facing it.
		boolean onTop = anchorRect.top > screenHeight - anchorRect.bottom;
		// For example, on a 1000 px high screen an anchor spanning 700 to 760 has 700 px above and
		// 240 below, so the popup goes above and the down arrow shows.
		ImageView arrow = onTop ? mArrowDown : mArrowUp;
		arrow.setVisibility(View.VISIBLE);
		(onTop ? mArrowUp : mArrowDown).setVisibility(View.GONE);

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured with no limits because the window wraps its content and is not yet shown. The
		// size found is used both for placement and for the arrow, which is measured in the same
		// pass.
		mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		// The popup is centred on the anchor, then pushed left to fit the right edge, then clamped
		// at 0, so a popup wider than the screen starts at 0. For example, screen 1080, popup 400
		// and anchor centre 1000 give 800, which becomes 680.
		int xPos = anchorRect.centerX() - rootWidth / 2;
		if (xPos + rootWidth > screenWidth) xPos = screenWidth - rootWidth;
		if (xPos < 0) xPos = 0;
		// Above, the popup's bottom meets the anchor's top; below, its top starts at the anchor's
		// bottom.
		int yPos = onTop ? anchorRect.top - rootHeight : anchorRect.bottom;

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		// The left margin puts the arrow's centre over the anchor's centre, measured from the
		// popup's left edge. For example, centre 1000, xPos 680 and a 40 px arrow give 300. The
		// cast needs the arrow's parent to hand out margin layout params.
		param.leftMargin = Math.max(0, anchorRect.centerX() - xPos - arrow.getMeasuredWidth() / 2);
		arrow.setLayoutParams(param);

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
