/*
 * Extends SeekBar and also listens to itself. setOnSeekBarChangeListener keeps the caller's
 * listener and registers this object with the superclass, so every change passes through
 * onProgressChanged here before it reaches the caller. Measuring swaps width and height, and
 * drawing rotates the canvas. onTouchEvent maps the finger's y position to progress itself, in
 * place of SeekBar's horizontal touch handling.
 */
package evvator.apps.hertzspikes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically: the bottom is 0 and the top is max. A drag reports
 * fromUser true to the listener; setProgress from code moves the thumb too.
 */
public class VerticalSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private OnSeekBarChangeListener listener;
    private boolean dragging;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The horizontal bar is laid out with width and height swapped, then drawn turned by -90°.
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the superclass measures with the specs swapped, the measured sizes are swapped
        // back, so the view takes a tall, narrow footprint.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass is told of a bar as long as the view is tall, so its track and thumb
        // positions follow the vertical length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90° moves the drawing into negative y, and translating by -getHeight()
        // along the rotated x axis brings it back inside the view, with the bar's start at the
        // bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Places the thumb again along the vertical length.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // There is no break, so a down first starts tracking and then sets progress like a
            // move; a tap alone already moves the thumb.
            case MotionEvent.ACTION_DOWN:
                onStartTrackingTouch(this);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // dragging is true only around this call, so onProgressChanged reports fromUser
                // true for a touch even though the progress arrives through setProgress.
                dragging = true;
                // y counts from the top, so progress counts from the bottom: with max 100 and
                // height 200, a touch at y 50 gives 100 - 25 = 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                dragging = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onStopTrackingTouch(this);
                }
                break;
            // A cancelled gesture ends tracking without a last progress update.
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        // The caller's listener is stored and this object registered instead, so every change
        // reaches onProgressChanged below first.
        super.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // Progress set from onTouchEvent comes through setProgress, which the superclass
            // reports as not from the user, so dragging turns it into a user change.
            listener.onProgressChanged(seekBar, progress, fromUser || dragging);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }
}
