/*
 * Insets each RecyclerView item by a fixed number of pixels.
 */
package com.zaltador.mehndi_designs.CustomCalss;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing on every side of each grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own inset, so 8 px of spacing gives 16 px between
        // cells and 8 px at the grid's edge.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
