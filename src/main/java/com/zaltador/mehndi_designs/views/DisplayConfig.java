package com.zaltador.mehndi_designs.views;

/**
 * The display types ZoomImageView hands on to imagezoom's ImageViewTouchBase.DisplayType.
 */
public class DisplayConfig {

    public enum DisplayType {
        FIT_TO_SCREEN
    }
}
