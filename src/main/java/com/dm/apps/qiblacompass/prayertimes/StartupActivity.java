package com.dm.apps.qiblacompass.prayertimes;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.qiblacompass.prayertimes.support.Utils;

/**
 * Launcher: the first run (no city stored) picks a location, later runs open the home screen.
 */
public class StartupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getInstance(this).loadString(Utils.USER_CITY).equals("")) {
            startActivity(new Intent(this, ActivityLocation.class).putExtra("type", "main"));
        } else {
            startActivity(new Intent(this, ActivityMain.class));
        }
        finish();
    }
}
