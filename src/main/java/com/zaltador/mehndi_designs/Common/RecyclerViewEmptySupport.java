package com.zaltador.mehndi_designs.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    private j_2 emptyObserver = new  j_2() {
        @Override
        public void a() {
            RecyclerView.h_2 adapter = getAdapter();
            if(adapter != null && emptyView != null) {
                if(adapter.h() == 0) {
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
    public void setAdapter(RecyclerView.h_2 adapter) {
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.w(emptyObserver);
        }

        emptyObserver.a();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
