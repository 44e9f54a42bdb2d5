package io.lorralor.android.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The scale question's seek bar: once laid out it tells its listener where its track starts and ends and the
 * distance between two of its range's steps, so the dots under it can be placed on the steps.
 */
public class KSeekBar extends AppCompatSeekBar {

    public interface SeekBarListener {
        void didLoadSeekBar(int startX, int endX, float interval);
    }

    private int range = 0;
    private SeekBarListener listener;

    public KSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * After layout, reports the track's ends and the step spacing. A zero width, from a pass
     * before layout, is skipped, and so is the whole report while no listener is set.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || w == 0) return;
        int startX = getPaddingLeft();
        int endX = w - getPaddingRight();
        // With a range of 5 on a track from 40 to 1040, the spacing is 1000 / 4 = 250 px. A range
        // of 0 or 1 gives 0 instead of dividing by zero.
        float interval = range > 1 ? (float) (endX - startX) / (range - 1) : 0f;
        listener.didLoadSeekBar(startX, endX, interval);
    }
}
