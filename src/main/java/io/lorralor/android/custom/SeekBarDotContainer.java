/*
 * Draws the step dots from values its owner pushes in: the track start and step distance that
 * KSeekBar reports through didLoadSeekBar, plus range, colour and dot size. Only
 * setCurrentProgress and draw() request a redraw, so after the other setters the owner calls
 * draw(). onDraw then lays the dots out in a row on the view's vertical centre.
 */
package io.lorralor.android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under the scale question's seek bar, one a step: steps up to the chosen one in the given colour, the rest
 * grey. No step is chosen while the progress is below 0.
 */
public class SeekBarDotContainer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startX = 0;
    private float interval = 0f;
    private int range = 0;
    private int color = Color.BLUE;
    private int dotSize = 12;
    private boolean isZeroScale = false;
    /**
     * Starting at -1 leaves every dot grey, since the first dot index is 0.
     */
    private int currentProgress = -1;

    public SeekBarDotContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public void setIsZeroScale(boolean isZeroScale) {
        this.isZeroScale = isZeroScale;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public void draw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        for (int i = 0; i < range; i++) {
            paint.setColor(i <= currentProgress ? color : Color.LTGRAY);
            // Dot i sits at startX + i * interval, so startX 20 and interval 40 put dots at 20, 60
            // and 100; dotSize is the diameter, so the default 12 draws a radius of 6.
            canvas.drawCircle(startX + i * interval, cy, dotSize / 2f, paint);
        }
    }
}
