/*
 * Cross-process event that carries a whole Effect object. JacksonProcessor writes the object to
 * JSON and rebuilds it from that JSON in the receiving process.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class SelectedEffectEvent {
    public Effect effect;

    public SelectedEffectEvent() {
    }

    public SelectedEffectEvent(Effect effect) {
        this.effect = effect;
    }
}
