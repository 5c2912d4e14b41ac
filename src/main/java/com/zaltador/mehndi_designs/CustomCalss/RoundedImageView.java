/*
 * Clips the view's normal image drawing to a rounded rectangle the size of the view, and rebuilds
 * that rectangle on every draw so it follows size changes.
 */
package com.zaltador.mehndi_designs.CustomCalss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view drawn inside a rectangle with rounded corners.
 */
public class RoundedImageView extends AppCompatImageView {
    /**
     * Reused across draws so that onDraw creates no new objects.
     */
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is 8 dp in pixels, for example 16 px at density 2.0.
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore stop the clip from affecting whatever the canvas draws after this view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
