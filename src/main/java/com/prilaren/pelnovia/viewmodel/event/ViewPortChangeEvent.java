/*
 * Carries a ViewPort to observers keyed by this class; the empty constructor leaves viewport null
 * until it is assigned.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

import app.render.ViewPort;

@IpcConfig(processor = JacksonProcessor.class)
public class ViewPortChangeEvent {
    public ViewPort viewport;

    public ViewPortChangeEvent() {
    }

    public ViewPortChangeEvent(ViewPort viewport) {
        this.viewport = viewport;
    }
}
