/*
 * Shows the Qibla bearing for the stored place and keeps a needle image turned toward it as the
 * device heading changes. onCreate parses the saved coordinates, computes the bearing once with
 * getQiblaBearing, prints it and sets a starting rotation. onResume registers for orientation
 * events and onPause removes them, so onSensorChanged runs only while the screen is in front,
 * subtracting each heading from the stored bearing. Both the toolbar's up button and back finish
 * with a slide animation.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dm.apps.qiblacompass.prayertimes.support.Utils;

/**
 * Qibla compass: the great-circle bearing from the stored place to the Kaaba, and a needle that
 * the device heading turns so that it points at the Qibla.
 */
public class ActivityMapCompass extends AppCompatActivity implements SensorEventListener {
    static final double KAABA_LAT = 21.4225, KAABA_LNG = 39.8262;

    ActionBar actionBar;
    private TextView txt_actionTitle;
    TextView txt_bearing;
    ImageView img_needle;
    SensorManager sensorManager;
    double qibla;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_compass);
        setupActionbar();
        txt_bearing = (TextView) findViewById(R.id.txt_bearing);
        img_needle = (ImageView) findViewById(R.id.img_needle);
        // Both stored strings must hold numbers: parseDouble throws on an empty or non-numeric
        // value, so a location has to be saved before this screen opens.
        double latitude = Double.parseDouble(Utils.getInstance(this).loadString(Utils.USER_LAT));
        double longitude = Double.parseDouble(Utils.getInstance(this).loadString(Utils.USER_LNG));
        qibla = getQiblaBearing(latitude, longitude);
        txt_bearing.setText(getString(R.string.qibla_bearing, qibla));
        // Until the first sensor event the needle is drawn as if the device faced north.
        img_needle.setRotation((float) qibla);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    /**
     * Initial great-circle bearing, in degrees clockwise from north, from the place to the Kaaba.
     */
    public static double getQiblaBearing(double latitude, double longitude) {
        double phi = Math.toRadians(latitude), kaabaPhi = Math.toRadians(KAABA_LAT);
        double deltaLambda = Math.toRadians(KAABA_LNG - longitude);
        double y = Math.sin(deltaLambda) * Math.cos(kaabaPhi);
        double x = Math.cos(phi) * Math.sin(kaabaPhi) - Math.sin(phi) * Math.cos(kaabaPhi) * Math.cos(deltaLambda);
        // atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps that to 0 up
        // to 360, so -90 becomes 270. A place on the Kaaba's meridian and south of it gets
        // deltaLambda 0, y 0 and a positive x, hence 0, due north.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI asks for an event rate suited to redrawing the needle.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * values[0] is the heading in degrees; the needle turns against it.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Facing east (heading 90) with a bearing of 0 gives -90, turning the needle left so it
        // still points north.
        img_needle.setRotation((float) (qibla - event.values[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Qibla Compass");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is hidden because the text is shown in the toolbar's own TextView.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
