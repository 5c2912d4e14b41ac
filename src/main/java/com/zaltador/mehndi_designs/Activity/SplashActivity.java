/*
 * Shows the splash layout for about one second, then opens MainActivity from a background thread
 * unless the activity is already finishing. onPause and onDestroy both call finish, so leaving the
 * screen before the delay ends cancels the hand-off.
 */
package com.zaltador.mehndi_designs.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.mehndi_designs.R;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The delay runs on a separate thread so onCreate returns at once and the
                    // layout can be drawn; an interrupt still falls through to the finally block.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // onPause finishes the splash; a user who left within the second stays out.
                    if (isFinishing()) return;
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                }
            }
        };
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }
}
