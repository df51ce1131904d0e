/*
 * Cross-process JSON event that carries a ratio as an int code; the no-arg constructor delegates
 * to the other constructor with 0.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class RatioChangeEvent {
    public int ratio;

    public RatioChangeEvent() {
        this(0);
    }

    public RatioChangeEvent(int ratio) {
        this.ratio = ratio;
    }
}
