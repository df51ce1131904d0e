/*
 * Cross-process JSON event that carries a new effect intensity as a float; the no-arg constructor
 * leaves it at 0.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class EffectIntensityUpdateEvent {

    public float intensity;

    public EffectIntensityUpdateEvent() {
    }

    public EffectIntensityUpdateEvent(float intensity) {
        this.intensity = intensity;
    }
}
