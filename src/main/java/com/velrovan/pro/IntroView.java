/*
 * Focusable surface view on which the activity plays the intro video.
 */
package com.velrovan.pro;

import android.content.Context;
import android.view.SurfaceView;

class IntroView extends SurfaceView {

    public IntroView(Context context) {
        super(context);
        setFocusable(true);
    }

}
