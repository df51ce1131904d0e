/*
 * Keeps the latest orientation from the sensor callback in a public field; starts disabled until
 * enable() is called.
 */
package app.render;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import app.behavior.FileUtils;

public class OrientationListener extends OrientationEventListener {

    public int orientation;

    public OrientationListener() {
        super(FileUtils.context, SensorManager.SENSOR_DELAY_NORMAL);
        this.disable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Stored unfiltered: degrees 0–359, or ORIENTATION_UNKNOWN when the device lies flat.
        this.orientation = orientation;
    }

}
