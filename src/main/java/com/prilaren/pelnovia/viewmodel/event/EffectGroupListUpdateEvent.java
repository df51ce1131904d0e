/*
 * Cross-process event that carries a whole list of EffectGroup objects. JacksonProcessor writes
 * the list into the Bundle as one JSON string and parses it back on the receiving side.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

import java.util.List;

@IpcConfig(processor = JacksonProcessor.class)
public class EffectGroupListUpdateEvent {

    public List<EffectGroup> list;

    public EffectGroupListUpdateEvent() {
    }

    public EffectGroupListUpdateEvent(List<EffectGroup> list) {
        this.list = list;
    }
}
