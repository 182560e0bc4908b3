/*
 * Stacks a header above the subclass's content in a vertical LinearLayout. The header starts at
 * height 0 and gone, and the content fills the rest by weight. A gesture passes through
 * onInterceptTouchEvent, which claims it only once it is a downward pull with the content at its
 * top, and then through onTouchEvent, which grows the header with the pull via f_pull. On release,
 * onTouchEvent either starts the refresh or collapses the header. state switches between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH while dragging across the threshold, becomes REFRESHING
 * on release, and leaves REFRESHING only through onRefreshComplete; while REFRESHING, both touch
 * methods decline every event.
 */
package widget.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvetix.bringchat.R;

/**
 * A view under a pull-down header. Pulling the content down while it is at its top shows the
 * header; releasing after pulling far enough shows the refreshing header and calls
 * OnRefreshListener.onRefresh(). The owner calls onRefreshComplete() when the new data is in,
 * which hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	// The header follows the finger at half its distance.
	private static final float FRICTION = 2.0f;

	private int state = PULL_TO_REFRESH;

	private T refreshableView;

	private View headerLayout;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	private TextView headerText;

	/**
	 * Least movement in pixels that counts as a drag, taken from the platform's view
	 * configuration.
	 */
	private int touchSlop;
	private int refreshHeight;
	private float initialY;
	private float initialX;
	/**
	 * Set once a pull has been recognised. Both touch methods share it, so a gesture claimed in
	 * one carries on in the other.
	 */
	private boolean isBeingDragged = false;

	private OnRefreshListener onRefreshListener = null;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Pulled this far (60 dp of header), a release refreshes.
		refreshHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);

		headerLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerImage = (ImageView) headerLayout.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) headerLayout.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_text);
		// Added first, so it sits above the content. Its height of 0 means it takes no room until
		// a pull sets a height.
		addView(headerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

		// Called from inside the base constructor, so the subclass's own field initialisers have
		// not yet run when createRefreshableView executes.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1, so the content takes all the height the header leaves. Growing
		// the header therefore pushes the content down.
		addView(refreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// Colours from the layout's PullToRefresh attributes, where it gives them.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
			headerLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
		}
		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
			headerText.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_headerTextColor));
		}
		if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
			refreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
		}
		a.recycle();

		// Starts collapsed, with the arrow image and the pull label.
		f_reset_header();
	}

	/** The content view, built once by the subclass. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the content shows its top, so that a pull down may start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Ends a refresh (or does nothing visible when none runs): the header hides. */
	public final void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		f_reset_header();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh nothing is intercepted, so the content keeps getting its touches and
		// scrolls normally.
		if (state == REFRESHING) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				initialX = event.getX();
				isBeingDragged = false;
				break;

			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull()) {
					float dy = event.getY() - initialY;
					float dx = event.getX() - initialX;
					// Claimed only for a downward move beyond the slop that is more vertical than
					// horizontal. For example, with slop 16, dy 20 and dx 25 leave the gesture
					// with the content.
					if (dy > touchSlop && dy > Math.abs(dx)) {
						isBeingDragged = true;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				break;
		}
		// Returning true takes the rest of the gesture away from the content, and the events that
		// follow arrive at onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when the content did not take the touch itself, e.g. an empty list.
				if (isReadyForPull()) {
					initialY = event.getY();
					initialX = event.getX();
					// True keeps the gesture here, so the moves that follow come to this method.
					return true;
				}
				return false;

			case MotionEvent.ACTION_MOVE:
				// A drag can also start here, for gestures begun by the ACTION_DOWN above. Only
				// the vertical distance is checked, unlike the intercept path.
				if (!isBeingDragged && isReadyForPull() && event.getY() - initialY > touchSlop) {
					isBeingDragged = true;
				}
				if (isBeingDragged) {
					// Distance is measured from the down point, not from the previous event, so
					// the header height follows the total pull.
					f_pull(event.getY() - initialY);
					return true;
				}
				return false;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					isBeingDragged = false;
					// A final f_pull on UP uses the release point, so the state checked next
					// matches where the finger left off. CANCEL keeps the state from the last
					// move.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						f_pull(event.getY() - initialY);
					}
					if (state == RELEASE_TO_REFRESH) {
						f_refreshing();
					} else {
						f_reset_header();
					}
					return true;
				}
				return false;
		}
		return false;
	}

	/** Shows the header at the pulled height, with the label that a release would act on. */
	private void f_pull(float distance) {
		// A negative distance, with the finger back above its start, gives 0. For example, at
		// density 2 refreshHeight is 120 px, so a 250 px pull gives 125 and arms the refresh,
		// while 230 gives 115 and does not.
		int height = Math.max(0, Math.round(distance / FRICTION));
		if (height >= refreshHeight) {
			state = RELEASE_TO_REFRESH;
			headerText.setText(R.string.pull_to_refresh_release_label);
		} else {
			state = PULL_TO_REFRESH;
			headerText.setText(R.string.pull_to_refresh_pull_label);
		}
		f_header_height(height);
	}

	/** The refreshing header, then the listener. */
	private void f_refreshing() {
		// Set before the listener runs, so touches are declined from now until onRefreshComplete.
		// The header is held at exactly the threshold height.
		state = REFRESHING;
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		f_header_height(refreshHeight);

		if (onRefreshListener != null) {
			// Runs synchronously inside the touch handling of the release.
			onRefreshListener.onRefresh();
		}
	}

	private void f_reset_header() {
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		f_header_height(0);
	}

	private void f_header_height(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		lp.height = height;
		headerLayout.setLayoutParams(lp);
		// Gone at height 0, so a collapsed header adds nothing to the layout; any positive height
		// shows it.
		headerLayout.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}
}
