/*
 * Immutable LiveEvent with no IPC processor configured; its flag tells whether a face was
 * detected.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class DetectFaceEvent implements LiveEvent {

    public final boolean hasFace;

    public DetectFaceEvent(boolean hasFace) {
        this.hasFace = hasFace;
    }
}
