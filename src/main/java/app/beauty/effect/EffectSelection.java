/*
 * Holds the effect chosen for rendering, its active flavor, an intensity and an enabled flag.
 * setEffect picks the effect's first flavor and stamps the time, and getLayers resolves the active
 * flavor's layers.
 */
package app.beauty.effect;

import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectFlavor;
import com.prilaren.pelnovia.entity.effect.EffectLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EffectSelection {
    public Effect effect;
    public String flavorId;
    public float intensity;
    public boolean enabled;
    /**
     * Stays -1 until setEffect first runs; after that it holds the wall-clock milliseconds of the
     * latest setEffect call.
     */
    public long updateTime = -1;

    // Empty when nothing is selected, null when the selected flavor is not found
    public List<EffectLayer> getLayers() {
        if (this.effect == null || this.flavorId == null) {
            return Collections.emptyList();
        }
        for (EffectFlavor flavor : this.effect.flavors) {
            if (flavorId.equals(flavor.id)) {
                return new ArrayList<>(flavor.layers);
            }
        }
        return null;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
        if (effect != null) {
            flavorId = effect.flavors.get(0).id;
        } else {
            flavorId = null;
        }
        updateTime = System.currentTimeMillis();
    }
}
