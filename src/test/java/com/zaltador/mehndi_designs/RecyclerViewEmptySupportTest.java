/*
 * Checks that RecyclerViewEmptySupport switches between itself and its empty view based on the
 * adapter's item count. Attaching an adapter over an empty list already shows the empty view and
 * hides the list. The adapter reads a live list, so adding an item and calling
 * notifyDataSetChanged swaps the two visibilities.
 */
package com.zaltador.mehndi_designs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltador.mehndi_designs.Common.RecyclerViewEmptySupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewEmptySupportTest {

    @Test
    public void emptyViewShowsUntilTheAdapterHasItems() {
        RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(RuntimeEnvironment.getApplication(), null);
        View empty = new View(RuntimeEnvironment.getApplication());
        List<String> items = new ArrayList<>();
        // Set before the adapter, so the empty view is in place when the adapter is attached.
        list.setEmptyView(empty);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                // Reads the list on each call, so later additions show up without a new adapter.
                return items.size();
            }
        });
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        items.add("design");
        // The change in count takes effect only through this notification.
        list.getAdapter().notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
