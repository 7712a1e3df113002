/*
 * Custom view that redraws continuously: each onDraw has GameVActivity render onto the canvas,
 * then posts mDrawEngine two milliseconds later. That runnable invalidates the view, which
 * triggers the next draw. run, started on its own thread by the activity, posts the first
 * invalidate; postInvalidate may be called off the UI thread.
 */
package com.velrovan.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

public class ViewOud extends View implements Runnable {

    private final Handler mHandler = new Handler();
    long tmpTime = 0;

    public ViewOud(Context context, AttributeSet attr) {
        super(context, attr);
        setFocusable(true);
    }

    private final Runnable mDrawEngine = new Runnable() {

        @Override
        public void run() {
            postInvalidate();
        }

    };

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = new Rect();

        // Measured once from the top of the visible frame, and retried on later draws while
        // titlebar_height is still 0.
        if(Constants.titlebar_height == 0) {
            Window window = Constants.mainActivity.getWindow();
            if (window != null) {
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                Constants.titlebar_height = rect.top;
            }
        }
        super.onDraw(canvas);


        GameVActivity.getInstance().render(canvas);


        mHandler.postDelayed(mDrawEngine, 2);
    }


    @Override
    public void run() {
        try {
            postInvalidate();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }


}
