// Stand-in for the WheelView library (com.contrarywind), which no registry serves.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical picker: the adapter's items in rows, the current one in the middle between two
 * divider lines. Dragging or flinging scrolls the rows; when they come to rest on a new row the
 * listener is told its index.
 */
public class WheelView extends View {
    public enum DividerType { FILL, WRAP }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private DividerType dividerType = DividerType.FILL;
    private float textSize;
    private float lineSpacingMultiplier = 2f;
    private int visibleCount = 7;
    private int textXOffset;
    private int textColorOut = Color.GRAY;
    private int textColorCenter = Color.BLACK;
    private boolean cyclic = true;
    private boolean alphaGradient;
    /** Scroll position in pixels: row i is centred when scrollPx == i * itemHeight. */
    private float scrollPx;
    private float lastY;
    private int selectedIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        textSize = sp(16f);
        paint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
                context.getResources().getDisplayMetrics()));
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The index of the row in the middle. */
    public int getCurrentItem() {
        int count = itemsCount();
        if (count == 0) {
            return selectedIndex;
        }
        int index = Math.round(scrollPx / itemHeight());
        return cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    /** Moves the row at index to the middle, without telling the listener. */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        // Before there are items the index is kept as given, for the adapter to come.
        selectedIndex = itemsCount() == 0 ? Math.max(0, index) : clampIndex(index);
        scrollPx = selectedIndex * itemHeight();
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        if (size > 0f) {
            int current = getCurrentItem();
            // This stub scales size as sp, so the user's font-scale setting changes it. The
            // library's WheelView instead multiplies size by the display's plain density, as dp.
            // The two give different text sizes whenever the font scale is not 1.
            textSize = sp(size);
            rescale(current);
        }
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setTextXOffset(int offset) {
        textXOffset = offset;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    /** Row height as a multiple of the text size. */
    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0f) {
            int current = getCurrentItem();
            lineSpacingMultiplier = multiplier;
            rescale(current);
        }
    }

    /** How many rows show at once; an even count is raised to the next odd one. */
    public void setItemsVisibleCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** Whether the rows wrap around from the last to the first. */
    public void setCyclic(boolean cyclic) {
        int current = getCurrentItem();
        this.cyclic = cyclic;
        setCurrentItem(current);
    }

    /** Whether rows fade out towards the top and bottom. */
    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float widest = 0f;
        for (int i = 0; i < itemsCount(); i++) {
            widest = Math.max(widest, paint.measureText(label(i)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + Math.abs(textXOffset);
        int height = (int) (itemHeight() * visibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f + textXOffset;
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int middle = (int) Math.floor(scrollPx / itemHeight);
        int half = visibleCount / 2 + 1;
        for (int row = middle - half; row <= middle + half + 1; row++) {
            if (count == 0) {
                break;
            }
            if (!cyclic && (row < 0 || row >= count)) {
                continue;
            }
            float y = centerY + row * itemHeight - scrollPx;
            float distance = Math.abs(y - centerY) / itemHeight;
            paint.setColor(distance < 0.5f ? textColorCenter : textColorOut);
            if (alphaGradient) {
                paint.setAlpha((int) (255 * Math.max(0f, 1f - distance / half)));
            }
            canvas.drawText(label(Math.floorMod(row, count)), centerX, y + baselineShift, paint);
        }
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        float left = 0f;
        float right = getWidth();
        if (dividerType == DividerType.WRAP && count > 0) {
            float textWidth = paint.measureText(label(getCurrentItem()));
            left = centerX - textWidth / 2f - textSize / 2f;
            right = centerX + textWidth / 2f + textSize / 2f;
        }
        canvas.drawLine(left, top, right, top, dividerPaint);
        canvas.drawLine(left, bottom, right, bottom, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollPx = clampScroll(scrollPx + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((itemsCount() - 1) * itemHeight());
                scroller.fling(0, (int) scrollPx, 0, velocity, 0, 0, min, max);
                if (scroller.isFinished()) {
                    settle();
                } else {
                    postInvalidateOnAnimation();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPx = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    /** Snaps to the nearest row, then tells the listener when that row is a new one. */
    private void settle() {
        float itemHeight = itemHeight();
        float target = Math.round(scrollPx / itemHeight) * itemHeight;
        int from = Math.round(scrollPx);
        int to = Math.round(target);
        if (Math.abs(to - from) >= 2) {
            scroller.startScroll(0, from, 0, to - from, 150);
            postInvalidateOnAnimation();
            return;
        }
        scrollPx = target;
        invalidate();
        int index = getCurrentItem();
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    /** Keeps row index in the middle after the row height changed. */
    private void rescale(int index) {
        scrollPx = index * itemHeight();
        requestLayout();
        invalidate();
    }

    private float clampScroll(float value) {
        if (cyclic) {
            return value;
        }
        return Math.max(0f, Math.min((itemsCount() - 1) * itemHeight(), value));
    }

    private int clampIndex(int index) {
        int count = itemsCount();
        return count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String label(int index) {
        return String.valueOf(adapter.getItem(index));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
