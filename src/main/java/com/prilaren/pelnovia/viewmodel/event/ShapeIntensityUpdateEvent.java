/*
 * Cross-process event, sent as JSON by JacksonProcessor, that carries a map from integer shape ids
 * to double intensities along with the single id that changed.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

import java.util.Map;

@IpcConfig(processor = JacksonProcessor.class)
public class ShapeIntensityUpdateEvent {

    /**
     * Stays -1 after the no-arg constructor.
     */
    public int updatedId = -1;
    public Map<Integer, Double> shapeMap;

    public ShapeIntensityUpdateEvent() {
    }

    public ShapeIntensityUpdateEvent(int updatedId, Map<Integer, Double> shapeMap) {
        this.updatedId = updatedId;
        this.shapeMap = shapeMap;
    }
}
