/*
 * Named variant of an effect holding an ordered layer list and flags that disable it for images or
 * videos. Its landmark and segmentation queries scan the layers' landmark codes, which Effect uses
 * to combine results across flavors.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class EffectFlavor {
    public String id;
    public String cover;
    public List<EffectLayer> layers;
    public boolean imageDisable;
    public boolean videoDisable;
    public boolean peak = false;

    @JsonIgnore
    public EffectFlavor instanceCopy() {
        EffectFlavor flavor = new EffectFlavor();
        flavor.id = id;
        flavor.cover = cover;
        // Each layer is copied through its own instanceCopy, so the copy's layers are separate
        // objects; null layers stay null.
        if (layers != null) {
            flavor.layers = new ArrayList<>();
            for (EffectLayer layer : layers) {
                flavor.layers.add(layer.instanceCopy());
            }
        }
        flavor.imageDisable = imageDisable;
        flavor.videoDisable = videoDisable;
        flavor.peak = peak;
        return flavor;
    }

    @JsonIgnore
    public int usedLandmarkType() {
        if (layers == null) {
            return 1;
        }

        // Returns the code of the first layer in list order whose code is 2, 3, 5, 6 or 7; layers
        // with codes 4 then 6 give 6, and if none match the result is 1.
        for (EffectLayer layer : layers) {
            if (layer.landmarkType == 2 ||
                    layer.landmarkType == 3 ||
                    layer.landmarkType == 5 ||
                    layer.landmarkType == 6 ||
                    layer.landmarkType == 7) {
                return layer.landmarkType;
            }
        }

        return 1;
    }

    @JsonIgnore
    public boolean usedSegmentationType() {
        if (layers == null) {
            return false;
        }

        // Codes 5 and 6 count here and in usedLandmarkType, while 4 counts only here.
        for (EffectLayer layer : layers) {
            if (layer.landmarkType == 4 ||
                    layer.landmarkType == 5 ||
                    layer.landmarkType == 6) {
                return true;
            }
        }
        return false;
    }
}
