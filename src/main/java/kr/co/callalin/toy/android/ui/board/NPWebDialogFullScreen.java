package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A web dialog over the whole screen whose title bar gets out of the way: dragging the page up
 * (reading on) hides the bar, dragging it down or touching the bar shows it again. Its back
 * button goes back in the page (or closes at the first page), its close button closes.
 */
public abstract class NPWebDialogFullScreen extends NPWebDialogBase {

    /**
     * Y of the last DOWN or MOVE event, in the touched view's coordinates.
     */
    private float lastTouchY;

    protected final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A negative dy means the finger moved up. From 500 to 480, dy is -20 and the
                    // bar hides. A dy of 0 leaves the bar as it is.
                    float dy = event.getY() - lastTouchY;
                    if (dy < 0) {
                        showToolbar(false);
                    }
                    else if (dy > 0) {
                        showToolbar(true);
                    }
                    // Updated on every move, so the direction follows the latest step, not the
                    // whole drag.
                    lastTouchY = event.getY();
                    break;
                default:
                    break;
            }
            // the page still scrolls
            return false;
        }
    };

    protected final View.OnTouchListener toolbarTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            showToolbar(true);
            // Returns false so the bar's buttons still get their clicks.
            return false;
        }
    };

    protected void showToolbar(boolean show) {
        if (toolbar != null) {
            // GONE rather than INVISIBLE, so the page takes the bar's space.
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The buttons are set by the subclass's initContent inside super.createView, so they can
        // only be wired after it. They may be null if the layout has none.
        View view = super.createView(inflater, container);
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackPressed());
        }
        if (closeButton != null) {
            // Close skips the page history and ends the dialog at once.
            closeButton.setOnClickListener(v -> dismissAllowingStateLoss());
        }
        return view;
    }
}
