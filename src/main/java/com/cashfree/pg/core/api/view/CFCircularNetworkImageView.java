/*
 * Clips a CFNetworkImageView's drawing to a circle centred in the view, leaving the image loading
 * to the parent class.
 */
package com.cashfree.pg.core.api.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A CFNetworkImageView drawn inside the largest circle its bounds hold (the merchant logo).
 */
public class CFCircularNetworkImageView extends CFNetworkImageView {

    private final Path circle = new Path();

    public CFCircularNetworkImageView(Context context) {
        super(context);
    }

    public CFCircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CFCircularNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size; for a 100 by 60 view the circle
        // sits at (50, 30) with radius 30.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
