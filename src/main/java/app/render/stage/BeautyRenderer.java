/*
 * Holds the skin-beauty settings: one strength per control id, plus a compare switch. The stage is
 * skipped whenever compare is held or every stored strength is zero.
 */
package app.render.stage;

import java.util.HashMap;
import java.util.Map;

/**
 * The skin-beauty stage: one strength (0 to 1) per beauty control id.
 */
public class BeautyRenderer extends StageRenderer {
    public final Params params = new Params();

    @Override
    protected boolean isSkipped() {
        // An empty map also counts as no strength, so the stage stays skipped until a non-zero
        // value is set.
        return params.disabled || !params.hasIntensity();
    }

    public static class Params {
        /** The control that setIntensity sets. */
        public int beautyType;
        public final Map<Integer, Float> intensities = new HashMap<>();
        /** Set while the user holds compare. */
        public boolean disabled;

        public void setIntensity(float intensity) {
            // The value is stored under the current beautyType, so beautyType must be set first.
            // Setting a type again replaces its earlier value.
            intensities.put(beautyType, intensity);
        }

        public void reset() {
            intensities.clear();
        }

        public void setEnabled(Boolean disable) {
            // The argument is stored as it is, so passing true turns the stage off.
            disabled = disable;
        }

        boolean hasIntensity() {
            for (float intensity : intensities.values()) {
                if (intensity != 0f) return true;
            }
            return false;
        }
    }
}
