/*
 * Hosts a freehand drawing pad with clear and done buttons. PaintView collects every stroke into
 * one Path and redraws it on each touch. Done renders the whole view into a new bitmap and passes
 * it to PaintResult. Clear resets the path, so all strokes go at once.
 */
package com.belretia.message.diamond.fragment.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belretia.message.diamond.R;

public class FragmentPaint extends Fragment implements View.OnClickListener {

    private PaintResult paintResult;
    private PaintView paintView;

    public void setPaintResult(PaintResult paintResult) {
        this.paintResult = paintResult;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paint, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paintView = view.findViewById(R.id.v_paint);
        view.findViewById(R.id.bt_clear).setOnClickListener(this);
        view.findViewById(R.id.bt_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_clear:
                paintView.clear();
                break;
            case R.id.bt_done:
                // A view not yet laid out has height 0, and Bitmap.createBitmap rejects a zero
                // size, so done does nothing until then.
                if (paintResult != null && paintView.getHeight() > 0)
                    paintResult.onPaintDone(paintView.getBitmap());
                break;
        }
    }

    public interface PaintResult {
        void onPaintDone(Bitmap bitmap);
    }

    public static class PaintView extends View {

        /**
         * Holds every stroke since the last clear, and each ACTION_DOWN starts a new sub-path with
         * moveTo.
         */
        private Path path = new Path();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public PaintView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is four density-independent pixels wide, so on a screen with density 2.0
            // it is 8 px. The paint keeps its default color, black.
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the media pager from taking a sideways stroke as a page swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // ACTION_UP and other actions add nothing, so the last point drawn is the last
                    // move.
                    path.lineTo(event.getX(), event.getY());
                    break;
            }
            invalidate();
            // Returning true claims the gesture, so the following move events arrive here.
            return true;
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap getBitmap() {
            // ARGB_8888 at the view's current size; draw() includes the background, so the bitmap
            // shows what is on screen.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
