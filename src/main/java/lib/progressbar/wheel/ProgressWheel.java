/*
 * Draws a progress ring in three layers on every frame: a filled centre circle, a full rim ring
 * and the bar arc, with optional text centred in the view. The constructor reads the layout's
 * attributes over the field defaults and builds the four paints once. onSizeChanged fits the
 * shared circleBounds to the view, and onDraw reuses the bounds and paints on every frame.
 * progress is volatile, so a value written by a worker thread is seen on the UI thread when the
 * posted redraw runs.
 */
package lib.progressbar.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvetix.bringchat.R;

/**
 * A round wheel: a rim circle with a bar drawn over it clockwise from the top. Progress counts
 * degrees, 0 to 360; incrementProgress adds one and may be called from a worker thread, as the
 * match screen does, since it redraws through postInvalidate.
 */
public class ProgressWheel extends View {

	private int barColor = 0xAAfd5253;
	private int rimColor = 0xAADDDDDD;
	private int circleColor = 0x00000000;
	private int textColor = 0xFF000000;
	private int barWidth = 20;
	private int rimWidth = 20;
	private int textSize = 20;
	private String text = "";

	/**
	 * Sweep of the bar in degrees. onDraw passes it straight in as the sweep angle, so 0 draws no
	 * bar and 360 draws a full ring.
	 */
	private volatile int progress = 0;

	private final Paint barPaint = new Paint();
	private final Paint rimPaint = new Paint();
	private final Paint circlePaint = new Paint();
	private final Paint textPaint = new Paint();

	/**
	 * Set only in onSizeChanged, so it stays empty and nothing shows until the view is first laid
	 * out.
	 */
	private final RectF circleBounds = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Sizes and colours from the layout's ProgressWheel attributes, where it gives them.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		// getDimension returns pixels, which are truncated here to int. When the layout leaves an
		// attribute out, the current field value, also in pixels, is kept.
		barWidth = (int) a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
		rimWidth = (int) a.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
		textSize = (int) a.getDimension(R.styleable.ProgressWheel_textSize, textSize);
		barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
		rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
		circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, circleColor);
		textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);
		if (a.hasValue(R.styleable.ProgressWheel_text)) {
			text = a.getString(R.styleable.ProgressWheel_text);
		}
		// The attribute array is handed back once read, because every value has been copied into
		// fields above.
		a.recycle();

		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);

		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(textSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The largest centred square, inset so the thicker stroke stays inside the view.
		int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		// Half the thicker stroke, because a stroke is centred on the arc's path. With bar 20 and
		// rim 10 the inset is 10, which keeps the bar's outer edge on the square's edge.
		int inset = Math.max(barWidth, rimWidth) / 2;
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f + inset;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f + inset;
		// For example, a 200 by 300 view without padding gives size 200, left 10 and top 50+10=60,
		// so the bounds are (10,60)-(190,240), a 180 square.
		circleBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Start 0 and sweep 360 with useCenter false, so the fill paint covers the whole disc. It
		// is drawn first so that the rim and bar stay on top.
		canvas.drawArc(circleBounds, 0, 360, false, circlePaint);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		// -90 starts the arc at twelve o'clock, since 0 is three o'clock, and a positive sweep
		// goes clockwise. For example, progress 90 fills the top-right quarter.
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);

		if (text != null && !text.equals("")) {
			float x = getWidth() / 2f - textPaint.measureText(text) / 2f;
			// ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down by about half the text height. That puts the text's vertical middle on the
			// view's centre, not on circleBounds.
			float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(text, x, y, textPaint);
		}
	}

	/** Back to an empty wheel. */
	public void resetCount() {
		progress = 0;
		// postInvalidate rather than invalidate, so the reset also works when called off the UI
		// thread.
		postInvalidate();
	}

	/** One degree more, up to a full circle. */
	public void incrementProgress() {
		// Capped at 360. Further calls still post a redraw but leave the arc unchanged.
		if (progress < 360) {
			progress++;
		}
		postInvalidate();
	}
}
