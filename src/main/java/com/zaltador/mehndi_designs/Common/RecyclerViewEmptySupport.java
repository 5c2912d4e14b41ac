/*
 * Extends RecyclerView so that an optional empty view is shown in its place whenever the adapter
 * has no items. setAdapter moves one shared observer from the old adapter to the new one and runs
 * it once, and the observer toggles visibility of both views on each full data change.
 */
package com.zaltador.mehndi_designs.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    /**
     * Only onChanged is overridden, so range notifications such as notifyItemInserted do not
     * toggle the empty view.
     */
    private AdapterDataObserver emptyObserver = new  AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = getAdapter();
            if(adapter != null && emptyView != null) {
                if(adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    RecyclerViewEmptySupport.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    RecyclerViewEmptySupport.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }

        emptyObserver.onChanged();
    }

    /**
     * Setting the view does not re-run the observer, so call this before setAdapter for the
     * initial state to apply.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
