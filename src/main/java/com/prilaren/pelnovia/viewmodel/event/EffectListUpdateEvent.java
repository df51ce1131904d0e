/*
 * Cross-process event that carries a whole list of Effect objects. JacksonProcessor writes the
 * list into the Bundle as one JSON string and rebuilds it when the event is received.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

import java.util.List;

@IpcConfig(processor = JacksonProcessor.class)
public class EffectListUpdateEvent {

    public List<Effect> list;

    public EffectListUpdateEvent() {
    }

    public EffectListUpdateEvent(List<Effect> list) {
        this.list = list;
    }
}
