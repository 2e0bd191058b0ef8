package com.raltebex.delhiautojunction.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.raltebex.delhiautojunction.R;

/**
 * A row (or column) of dots, one per page of a ViewPager, with the current page's dot filled. It
 * listens to the pager itself and hands every page event on to the listener set on it. Its look
 * comes from the CirclePageIndicator attributes, with defaults in the default_circle_indicator_*
 * resources.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private boolean centered;
    // With snap the filled dot jumps when a page is selected; without it, it follows the swipe.
    private boolean snap;
    private int orientation;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    // The page the pager shows (with pageOffset, how far it is swiped on), and the page last selected.
    private int currentPage;
    private float pageOffset;
    private int selectedPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, R.attr.vpiCirclePageIndicatorStyle, 0);
        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, res.getBoolean(R.bool.default_circle_indicator_centered));
        snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, res.getBoolean(R.bool.default_circle_indicator_snap));
        orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, LinearLayout.HORIZONTAL);
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, res.getDimension(R.dimen.default_circle_indicator_radius));
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, res.getColor(R.color.default_circle_indicator_page_color)));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, res.getColor(R.color.default_circle_indicator_stroke_color)));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, res.getColor(R.color.default_circle_indicator_fill_color)));
        a.recycle();
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = selectedPage = viewPager.getCurrentItem();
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
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        int length = horizontal ? getWidth() : getHeight();
        int before = horizontal ? getPaddingLeft() : getPaddingTop();
        int after = horizontal ? getPaddingRight() : getPaddingBottom();
        // Dot centres are 3 radii apart, across the view's short side at its padding plus a radius.
        float spacing = radius * 3;
        float start = before + radius;
        if (centered)
            start += (length - before - after - (count * spacing - radius)) / 2f;
        float across = (horizontal ? getPaddingTop() : getPaddingLeft()) + radius;
        for (int i = 0; i < count; i++) {
            drawDot(canvas, horizontal, start + i * spacing, across, pagePaint);
            if (strokePaint.getStrokeWidth() > 0)
                drawDot(canvas, horizontal, start + i * spacing, across, strokePaint);
        }
        float filled = snap ? selectedPage : currentPage + pageOffset;
        drawDot(canvas, horizontal, start + filled * spacing, across, fillPaint);
    }

    private void drawDot(Canvas canvas, boolean horizontal, float along, float across, Paint paint) {
        if (horizontal)
            canvas.drawCircle(along, across, radius, paint);
        else
            canvas.drawCircle(across, along, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        int count = pageCount();
        int along = (int) (count * radius * 3 - radius + 1) + (horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
        int across = (int) (2 * radius + strokePaint.getStrokeWidth() + 1) + (horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(resolveSize(horizontal ? along : across, widthMeasureSpec),
                resolveSize(horizontal ? across : along, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        invalidate();
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
