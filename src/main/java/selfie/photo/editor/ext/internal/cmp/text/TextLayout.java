/*
 * Lays out multi-line text for drawing. setText or invalidate splits the string at newlines into
 * lineRanges and can set the width to the widest line. wrapLines then breaks each line into
 * visibleRanges that fit that width and records how far glyphs reach left of the origin. Both
 * tables hold [start, end) rows, end with a row whose start is -1, and grow 100 rows at a time.
 * updateBrush hands the wrapped layout to TextBrush, which keeps a pending copy written under a
 * lock and an active copy that draw reads after commit.
 */
package selfie.photo.editor.ext.internal.cmp.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import selfie.photo.editor.geometry.RectPool;
import selfie.photo.editor.geometry2.RecyclableRectF;

public class TextLayout {
	private Paint.FontMetrics fontMetrics;

	private String text;
	private int width;
	private TextPaint paint;
	private int lineCount;
	// [[start-offset, end-offset],[start-offset, end-offset],...]
	private int[][] lineRanges;
	/**
	 * Wrapped lines, in the same row format as lineRanges, filled by wrapLines; their count
	 * becomes lineCount.
	 */
	private int[][] visibleRanges;
	/**
	 * Largest number of pixels any wrapped line's glyphs reach left of x = 0, never negative;
	 * measureBounds starts at its negation.
	 */
	private int leftInset;

	private TextBrush brush;

	public TextLayout() {
		this(null);
	}

	/**
	 * A null paint gets a default left-aligned, anti-aliased paint at text size 1000 with hinting
	 * off; both range tables start with 100 rows.
	 */
	public TextLayout(TextPaint textPaint) {
		this.brush = new TextBrush();
		this.text = "";
		this.width = 0;
		this.lineCount = 0;
		this.lineRanges = new int[100][2];
		this.visibleRanges = new int[100][2];
		this.leftInset = 0;
		if (textPaint == null) {
			textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(1000);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setAntiAlias(true);
			textPaint.setSubpixelText(true);
			textPaint.setHinting(Paint.HINTING_OFF);
		}
		this.paint = textPaint;
		this.width = 0;
	}

	/**
	 * Example: "ab\n\ncd" gives [0,2], [3,3], [4,6] and then the -1 row. A trailing newline adds
	 * no empty last line, and empty text yields only the -1 row, so lineCount becomes 0.
	 */
	private int[][] splitLines() {

		int start = 0;
		int lineIndex = 0;

		for (int textIndex = 0; textIndex < text.length(); textIndex++) {
			if (text.charAt(textIndex) == '\n') {
				if (lineIndex >= lineRanges.length)
					lineRanges = growRanges(lineRanges);
				lineRanges[lineIndex][0] = start;
				lineRanges[lineIndex][1] = textIndex;

				lineIndex++;

				start = textIndex + 1;
			}
		}

		if (start < text.length()) {
			if (lineIndex >= lineRanges.length)
				lineRanges = growRanges(lineRanges);
			lineRanges[lineIndex][0] = start;
			lineRanges[lineIndex][1] = text.length();
			lineIndex++;
		}

		// The terminator needs a row of its own, hence the extra capacity check.
		if (lineIndex >= lineRanges.length)
			lineRanges = growRanges(lineRanges);
		lineRanges[lineIndex][0] = -1;

		return lineRanges;
	}

	/**
	 * Dropping the cached metrics makes the next height query read the paint again, so changes
	 * made to the paint itself are picked up.
	 */
	public void invalidate(boolean computeNewWidth) {
		fontMetrics = null;
		refresh(computeNewWidth);
	}

	/**
	 * Order matters: measureMaxWidth reads the fresh lineRanges, and wrapLines needs both the
	 * ranges and the final width.
	 */
	private void refresh(boolean computeNewWidth) {
		splitLines();
		if (computeNewWidth) {
			width = measureMaxWidth();
		}
		wrapLines();
	}

	public Paint.FontMetrics getFontMetrics() {
		Paint.FontMetrics fontMetrics = this.fontMetrics;
		if (fontMetrics == null) {
			this.fontMetrics = fontMetrics = paint.getFontMetrics();
		}
		return fontMetrics;
	}

	/**
	 * Counts wrapped lines, so the value is current only after wrapLines has run.
	 */
	public float getTotalHeight() {
		return lineCount * getLineHeight();
	}

	public float getLineHeight() {
		Paint.FontMetrics fontMetrics = getFontMetrics();
		return fontMetrics.bottom - fontMetrics.top;
	}

	public TextPaint getPaint() {
		return paint;
	}

	public String getText() {
		return text;
	}

	public int getWidth() {
		return width;
	}

	public TextBrush getBrush() {
		return brush;
	}

	/**
	 * Bounds go into a pooled rect that can be recycled right away, because submit copies it.
	 */
	public void updateBrush() {
		RecyclableRectF r = RecyclableRectF.acquire();
		measureBounds(r);
		brush.submit(r, visibleRanges, paint, text, getWidth());
		r.recycle();
	}

	public int computeWidth() {
		return width = measureMaxWidth();
	}

	protected void wrapLines() {
		lineCount = 0;

		int visibleIndex = 0;

		for (int lineIndex = 0, count = lineRanges.length; lineIndex < count; lineIndex++) {
			if (lineRanges[lineIndex][0] == -1) {
				break;
			}
			int lineEnd = lineRanges[lineIndex][1];
			int start = lineRanges[lineIndex][0];
			// An empty line still gets a zero-length row, so it takes up one line of height.
			if (start == lineEnd) {
				// empty line
				if (visibleIndex >= visibleRanges.length)
					visibleRanges = growRanges(visibleRanges);
				visibleRanges[visibleIndex][0] = start;
				visibleRanges[visibleIndex][1] = lineEnd;
				visibleIndex++;
			} else {
				int end;
				// findBreak always returns more than start, so each pass advances, and a single
				// glyph wider than the width still gets its own line.
				for (; start < lineEnd; start = end) {
					end = findBreak(text, start, lineEnd);
					if (visibleIndex >= visibleRanges.length)
						visibleRanges = growRanges(visibleRanges);
					visibleRanges[visibleIndex][0] = start;
					visibleRanges[visibleIndex][1] = end;
					visibleIndex++;
				}
			}
		}

		lineCount = visibleIndex;

		if (visibleIndex >= visibleRanges.length)
			visibleRanges = growRanges(visibleRanges);
		visibleRanges[visibleIndex][0] = -1;

		// glyphs may reach left of the origin; only the left inset can be negative,
		// so the largest overhang becomes the inset
		int leftInsetMax = 0;
		Rect rect = RectPool.obtainEmpty();
		for (int i = 0, count = visibleRanges.length; i < count; i++) {
			if (visibleRanges[i][0] == -1) {
				break;
			}
			paint.getTextBounds(text, visibleRanges[i][0], visibleRanges[i][1], rect);
			int left = -rect.left;
			if (left > leftInsetMax) {
				leftInsetMax = left;
			}
		}
		RectPool.recycle(rect);

		if (leftInsetMax < 0) {
			leftInsetMax = 0;
		}
		this.leftInset = leftInsetMax;
	}

	public void setText(String text, boolean computeNewWidth) {
		setText(text, computeNewWidth, null);
	}

	/**
	 * A new paint clears the cached metrics; without one, the old paint and metrics stay.
	 */
	public void setText(String text, boolean computeNewWidth, TextPaint paint) {
		this.text = text;
		if (paint != null) {
			this.fontMetrics = null;
			this.paint = paint;
		}
		refresh(computeNewWidth);
	}

	////////////////////////////////////////////////////////////////////////////
	// compute "physical" text width
	//

	protected int measureMaxWidth() {
		// Measures the unwrapped lines, so the result is wide enough for every newline-separated
		// line, plus one pixel.
		int maxWidth = 0;
		for (int i = 0, count = lineRanges.length; i < count; i++) {
			if (lineRanges[i][0] == -1) {
				break;
			}
			int w = measureTextWidth(text, lineRanges[i][0], lineRanges[i][1]);
			if (maxWidth < w) {
				maxWidth = w;
			}
		}

		return maxWidth + 1;
	}

	////////////////////////////////////////////////////////////////////////////
	// virtual text width
	//

	/**
	 * Sets the wrap width of this layout and wraps the lines again.
	 */
	public void setWidth(int width) {
		this.width = width;
		// Reuses lineRanges from the last setText or invalidate; the text is not split again.
		wrapLines();
	}

	/// Methods for measuring text

	protected int findBreak(String text, int start, int max) {

		// Searches lengths from 0 to twice the line length, and the first probe is the whole line,
		// so a line that fits returns max at once. A measurement exactly equal to the width stops
		// the search at that length.
		int length = max - start;
		int high = length << 1;
		int low = 0;

		// Binary search for the number of characters from start that fit
		// into the wrap width.
		while (low <= high) {
			int middle = ((high - low) >> 1) + low;
			int index = start + middle;
			int measured = measureTextWidth(text, start, index);
			int width = this.width;
			if (width < measured) {
				length = middle - 1;
				high = length;
				continue;
			}
			if (width <= measured) {
				length = middle;
				break;
			}
			low = middle + 1;
			if (index >= max) {
				return max;
			}
		}

		// When nothing fits, one character is taken anyway.
		if (length < 1) {
			return start + 1;
		}

		int breakIndex = length + start;
		if (breakIndex > text.length()) {
			return text.length();
		}

		// prefer breaking right after the last space
		for (int index = breakIndex - 1; index > start + 1; index--) {
			// Example: with "hello world" and 8 characters fitting, breakIndex is 8; the scan
			// finds the space at 5 and returns 6, so the space stays on the first line and "world"
			// starts the next. Indexes start and start + 1 are not checked, so a break found here
			// keeps at least three characters.
			if (text.charAt(index) == ' ') {
				return index + 1;
			}
		}

		return breakIndex;
	}

	/**
	 * The box runs from -leftInset to the wrap width and down by lineCount line heights.
	 */
	public synchronized RecyclableRectF measureBounds(RecyclableRectF result) {
		result.set(-leftInset, 0, width, getTotalHeight());
		return result;
	}

	/**
	 * Copies row references, so existing rows are shared, and appends 100 zeroed rows.
	 */
	protected static int[][] growRanges(int[][] ranges) {
		int[][] extendedRanges = new int[ranges.length + 100][2];
		System.arraycopy(ranges, 0, extendedRanges, 0, ranges.length);
		return extendedRanges;
	}

	/**
	 * The width is the right edge of the glyph bounds of text[start, end), in whole pixels.
	 */
	protected int measureTextWidth(String text, int start, int end) {
		Rect r = RectPool.obtainEmpty();
		paint.getTextBounds(text, start, end, r);
		int width = r.right;
		RectPool.recycle(r);
		return width;
	}

	/**
	 * Double-buffered layout copy for drawing: submit fills the pending fields under the lock and
	 * sets dirty, and commit copies them into the active fields, which draw, getPaint, getBounds
	 * and the metric getters read.
	 */
	public static class TextBrush {
		private final Lock lock = new ReentrantLock();

		private final RecyclableRectF pendingBounds = RecyclableRectF.obtainTemporary();

		private final RecyclableRectF activeBounds = RecyclableRectF.obtainTemporary();

		/**
		 * Set by submit and cleared by applyPending; volatile, so the check in applyPending, made
		 * before taking the lock, sees the latest submit.
		 */
		private volatile boolean dirty;

		private String pendingText;

		private String activeText;

		private int[][] pendingRanges = new int[100][2];

		private int[][] activeRanges = new int[100][2];

		private TextPaint pendingPaint = new TextPaint();

		private TextPaint activePaint = new TextPaint();

		private int pendingWidth = 0;

		private int activeWidth = 0;

		public TextBrush() {
			dirty = false;
		}

		/**
		 * The paint and bounds are copied rather than kept, and the whole ranges table is copied
		 * row by row, terminator included; the pending table is reallocated when the lengths
		 * differ.
		 */
		protected void submit(final RecyclableRectF bounds, final int[][] lineRanges, final TextPaint paint, final String text, final int textWidth) {
			lock.lock();

			pendingText = text;
			pendingWidth = textWidth;

			pendingPaint.set(paint);
			pendingBounds.copyFrom(bounds);

			if (lineRanges.length != pendingRanges.length) {
				pendingRanges = new int[lineRanges.length][2];
			}
			for (int i = 0; i < lineRanges.length; i++) {
				System.arraycopy(lineRanges[i], 0, pendingRanges[i], 0, 2);
			}

			dirty = true;

			lock.unlock();
		}

		public Paint.FontMetrics getFontMetrics() {
			return activePaint.getFontMetrics();
		}

		public float getLineHeight() {
			final Paint.FontMetrics fontMetrics = getFontMetrics();
			return fontMetrics.bottom - fontMetrics.top;
		}

		public TextPaint getPaint() {
			return activePaint;
		}

		/**
		 * Active bounds grown by getInset, returned in a rect from RecyclableRectF.acquire.
		 */
		public RecyclableRectF getBounds() {
			final RecyclableRectF bounds = RecyclableRectF.acquire();
			copyBounds(bounds);
			bounds.expand(getInset());
			return bounds;
		}

		/**
		 * One fifth of the line height, e.g. 40 for a line height of 200.
		 */
		public float getInset() {
			return getLineHeight() / 5;
		}

		public TextBrush commit() {
			applyPending();
			return this;
		}

		/**
		 * Nothing is copied unless a submit has happened since the last commit.
		 */
		protected void applyPending() {
			if (dirty) {
				lock.lock();

				activeText = pendingText;
				activeWidth = pendingWidth;
				activePaint.set(pendingPaint);
				activeBounds.copyFrom(pendingBounds);

				if (pendingRanges.length != activeRanges.length) {
					activeRanges = new int[pendingRanges.length][2];
				}
				for (int i = 0; i < pendingRanges.length; i++) {
					System.arraycopy(pendingRanges[i], 0, activeRanges[i], 0, 2);
				}

				dirty = false;

				lock.unlock();
			}
		}

		public RecyclableRectF copyBounds(final RecyclableRectF r) {
			r.copyFrom(activeBounds);
			return r;
		}

		public void draw(Canvas canvas) {
			final float x;

			// The x anchor follows the paint's alignment: 0, half the layout width in integer
			// division (101 gives 50), or the full width.
			switch (activePaint.getTextAlign()) {
				case LEFT: {
					x = 0;
					break;
				}
				case CENTER: {
					x = activeWidth / 2;
					break;
				}
				case RIGHT: {
					//noinspection SuspiciousNameCombination
					x = activeWidth;
					break;
				}
				default:
					throw new RuntimeException("Bursh has not align");
			}

			float dy = 0;

			final float lineHeight = getLineHeight();

			for (int rangeIndex = 0, count = activeRanges.length; rangeIndex < count; rangeIndex++) {

				if (activeRanges[rangeIndex][0] == -1) {
					break;
				} else {
					if (rangeIndex == 0) {
						// FontMetrics.top is negative, so the first baseline sits -top below y = 0
						// and the tallest glyphs start at the top edge; each later line is one
						// line height lower.
						dy -= getFontMetrics().top;
					}

					canvas.drawText(activeText, activeRanges[rangeIndex][0], activeRanges[rangeIndex][1], x, dy, activePaint);
					dy += lineHeight;
				}
			}
		}
	}
}
