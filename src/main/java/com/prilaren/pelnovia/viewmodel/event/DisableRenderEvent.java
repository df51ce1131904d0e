/*
 * Cross-process JSON event that turns off one kind of rendering, chosen by an int type, when
 * disable is true, and turns it back on when disable is false.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class DisableRenderEvent {

    public int type;
    public boolean disable;


    public DisableRenderEvent() {
    }

    public DisableRenderEvent(int type, boolean disable) {
        this.type = type;
        this.disable = disable;
    }
}
