package com.zaltador.mehndi_designs;

import static org.junit.Assert.assertNotNull;

import com.zaltador.mehndi_designs.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSmokeTest {
    @Test
    public void starts() throws Exception {
        AppHarness.startBackend();
        MainActivity main = AppHarness.launch();
        assertNotNull(main.findViewById(R.id.grid_view));
    }
}
