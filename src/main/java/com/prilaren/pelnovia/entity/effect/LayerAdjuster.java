/*
 * Base for layer adjusters tagged by an int type; subclasses must supply instanceCopy to duplicate
 * themselves.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class LayerAdjuster {
    public int type;

    @Deprecated
    public LayerAdjuster() {

    }

    public LayerAdjuster(int type) {
        this.type = type;
    }

    @JsonIgnore
    public abstract LayerAdjuster instanceCopy();
}
