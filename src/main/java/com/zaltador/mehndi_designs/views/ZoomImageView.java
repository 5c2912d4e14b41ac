/*
 * Converts the app's own DisplayType to imagezoom's by constant name, so each app constant needs a
 * library constant with the same name, or valueOf throws.
 */
package com.zaltador.mehndi_designs.views;

import android.content.Context;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * The pagers' zoomable page: imagezoom's ImageViewTouch made from code.
 */
public class ZoomImageView extends ImageViewTouch {

    public ZoomImageView(Context context) {
        super(context, null);
    }

    public void setDisplayType(DisplayConfig.DisplayType type) {
        setDisplayType(ImageViewTouchBase.DisplayType.valueOf(type.name()));
    }
}
