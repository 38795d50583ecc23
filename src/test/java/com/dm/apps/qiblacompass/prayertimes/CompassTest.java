/*
 * Checks the Qibla compass screen: the bearing it shows for a stored London location, the needle
 * turned by a shadow orientation sensor event, and the listener dropped on pause. A second test
 * calls the static bearing function for three other cities, each within 1 degree of its published
 * value.
 */
package com.dm.apps.qiblacompass.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.dm.apps.qiblacompass.prayertimes.support.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    @Test
    public void showsQiblaBearingAndTurnsNeedleWithHeading() {
        // London: the Qibla lies at 119 degrees from north.
        Utils utils = Utils.getInstance(RuntimeEnvironment.getApplication());
        utils.saveString(Utils.USER_LAT, "51.5074");
        utils.saveString(Utils.USER_LNG, "-0.1278");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The activity needs an orientation sensor to register with; values[0] of each event is
        // the heading.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowSensors.addSensor(orientation);

        ActivityController<ActivityMapCompass> controller = Robolectric.buildActivity(ActivityMapCompass.class).setup();
        ActivityMapCompass activity = controller.get();
        String shown = ((TextView) activity.findViewById(R.id.txt_bearing)).getText().toString();
        // Everything but digits and dots is stripped, so a degree sign or label around the number
        // does not matter.
        assertEquals(119.0, Double.parseDouble(shown.replaceAll("[^0-9.]", "")), 1);

        assertTrue(shadowSensors.hasListener(activity));
        // Facing east (90 degrees), the needle turns 90 degrees back from the Qibla bearing.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
        // Rotation is qibla minus heading: with a bearing of 119 and a 90-degree heading, about 29
        // degrees.
        assertEquals(activity.qibla - 90, activity.findViewById(R.id.img_needle).getRotation(), 0.01);
        controller.pause();
        // Pausing must unregister the activity from the sensor manager.
        assertFalse(shadowSensors.hasListener(activity));
    }

    @Test
    public void bearingOnOtherContinents() {
        // Published Qibla directions: New York 58.5, Jakarta 295.2, Sydney 277.5 degrees.
        assertEquals(58.5, ActivityMapCompass.getQiblaBearing(40.7128, -74.0060), 1);
        assertEquals(295.2, ActivityMapCompass.getQiblaBearing(-6.2088, 106.8456), 1);
        assertEquals(277.5, ActivityMapCompass.getQiblaBearing(-33.8688, 151.2093), 1);
    }
}
