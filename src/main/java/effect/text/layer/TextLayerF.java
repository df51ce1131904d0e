/*
 * TextLayer variant that adds nothing and passes all arguments to it.
 */
package effect.text.layer;

import com.prilaren.pelnovia.entity.effect.EffectText;

public class TextLayerF extends TextLayer {

    public TextLayerF(EffectText effectText, int texW, int texH) {
        super(effectText, texW, texH);
    }
}
