/*
 * Draws a row of stars and sets a whole-star rating from touch. onMeasure asks for 24dp per star.
 * onDraw splits the content width into equal cells and draws one ten-point star per cell, filled
 * up to the rounded rating. onTouchEvent maps the finger's x to a cell and calls setRating, which
 * clamps the value, redraws and notifies the listener. The rating is saved and restored through
 * SavedState, and restoring does not call the listener.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：点按或拖动设置评分（整星）
 */
public class SimpleRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChanged(SimpleRatingBar bar, float rating);
    }

    private int numberOfStars = 5;
    private float rating;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnRatingChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FFB400"));
        emptyPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        // Clamps to the range 0 to numberOfStars, so 7 becomes 5 and -1 becomes 0. The listener
        // runs on every call, even when the value is unchanged, so a drag notifies once per touch
        // event.
        this.rating = Math.max(0, Math.min(numberOfStars, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24dp per star; at density 2 that is 48px, so five stars ask for 240px plus horizontal
        // padding.
        int starSize = (int) (24 * getResources().getDisplayMetrics().density);
        int width = resolveSize(starSize * numberOfStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numberOfStars;
        // The star is the smaller of the cell width and the content height, so it fits inside
        // both.
        float size = Math.min(cellWidth, getHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < numberOfStars; i++) {
            float cx = getPaddingLeft() + cellWidth * i + cellWidth / 2f;
            float cy = getPaddingTop() + size / 2f;
            buildStar(cx, cy, size / 2f);
            // Filling uses Math.round, so a rating of 2.5 rounds to 3 and fills the first three
            // stars.
            canvas.drawPath(starPath, i < Math.round(rating) ? fillPaint : emptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        // The inner vertices sit at 0.4 of the outer radius, which gives the star its depth.
        float inner = radius * 0.4f;
        // Ten vertices 36 degrees apart, alternating outer and inner, starting at the top (PI/2).
        // y is subtracted because canvas y grows downward.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? radius : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numberOfStars;
                // ceil gives the 1-based star under the finger. For example, with cellWidth 48 and
                // x 50 past the left padding, 50/48 = 1.04, which rounds up to 2. Touches left of
                // the padding give 0 or less and touches past the last star give more than 5;
                // setRating clamps both.
                setRating((float) Math.ceil((event.getX() - getPaddingLeft()) / cellWidth));
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.rating = rating;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Writes the field directly instead of calling setRating, so the value is not clamped and
        // no listener is called.
        rating = savedState.rating;
        invalidate();
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        float rating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
            // The read order must match writeToParcel: the superclass state first, then this one
            // float.
            rating = source.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(rating);
        }
    }
}
