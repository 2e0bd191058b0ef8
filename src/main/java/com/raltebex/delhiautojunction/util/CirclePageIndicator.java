/*
 * Draws one outlined dot per page of a ViewPager and a filled dot that slides between them as the
 * user swipes. setViewPager registers the indicator as the pager's page-change listener and reads
 * the current page. From then on, onPageScrolled keeps currentPage and pageOffset current and
 * redraws. onMeasure and onDraw both take the dot count from the pager's adapter, so nothing is
 * drawn until a pager with an adapter is set. The three page events are forwarded to the optional
 * listener.
 */
package com.raltebex.delhiautojunction.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.raltebex.delhiautojunction.R;

/**
 * A row of dots, one per page of a ViewPager, centred in the view, with a filled dot that follows
 * the swipe to the current page. It listens to the pager itself and hands every page event on to
 * the listener set on it. Its radius comes from the CirclePageIndicator attribute, its other looks
 * from the default_circle_indicator_* resources.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, also used for the spacing: centres sit 3 radii apart, leaving one
     * radius of gap between dots.
     */
    private float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    // The page the pager shows, and how far it is swiped on.
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, res.getDimension(R.dimen.default_circle_indicator_radius));
        a.recycle();
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(res.getColor(R.color.default_circle_indicator_page_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(res.getColor(R.color.default_circle_indicator_stroke_color));
        strokePaint.setStrokeWidth(res.getDimension(R.dimen.default_circle_indicator_stroke_width));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(res.getColor(R.color.default_circle_indicator_fill_color));
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0)
            return;
        // Dot centres are 3 radii apart, centred along the view, at the top padding plus a radius.
        float spacing = radius * 3;
        // The row spans count * spacing - radius, from the first dot's left edge to the last dot's
        // right edge; half the leftover width goes on each side. Example: radius 4, 3 pages, width
        // 100, no padding: the row is 36 - 4 = 32, so start = 4 + (100 - 32) / 2 = 38, giving
        // centres 38, 50 and 62.
        float start = getPaddingLeft() + radius + (getWidth() - getPaddingLeft() - getPaddingRight() - (count * spacing - radius)) / 2f;
        float y = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * spacing, y, radius, pagePaint);
            // The stroke is drawn over the page fill, so each dot gets an outline in its own
            // colour.
            canvas.drawCircle(start + i * spacing, y, radius, strokePaint);
        }
        // The filled dot sits between two centres during a swipe. Example (as above): page 1 with
        // offset 0.5 gives 38 + 1.5 * 12 = 56.
        canvas.drawCircle(start + (currentPage + pageOffset) * spacing, y, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size is the row's width, plus 1 against truncation, plus padding. The height
        // leaves room for the stroke. resolveSize then honours the parent's EXACTLY or AT_MOST
        // limits. Example: radius 4, 3 pages, no padding gives 36 - 4 + 1 = 33 pixels wide.
        int width = (int) (pageCount() * radius * 3 - radius + 1) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius + strokePaint.getStrokeWidth() + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the swipe and positionOffset its fraction towards
        // the next one, so together they place the filled dot.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is not set here, since onPageScrolled already reports the settled page with
        // offset 0.
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
