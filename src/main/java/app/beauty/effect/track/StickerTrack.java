package app.beauty.effect.track;

import com.prilaren.pelnovia.entity.effect.EffectSticker;

import app.camera.BitmapCacheLoader;
import app.util.GlUtils;

import java.util.List;

public class StickerTrack extends FrameTrack {
    public String stickerPath;
    public int layerIndex;
    public int textureId = -1;
    public EffectSticker sticker;

    public StickerTrack(int trackId, String stickerPath) {
        this.trackId = trackId;
        this.stickerPath = stickerPath;
    }

    public void release() {
        if (textureId != -1) {
            GlUtils.deleteTexture(textureId);
            // Reset so a second release does not delete the texture again.
            textureId = -1;
        }
        if (sticker != null && sticker.frames != null) {
            // Drop this track's references to the cached frame bitmaps
            BitmapCacheLoader loader = BitmapCacheLoader.getInstance();
            Integer owner = trackId;
            List<String> frames = sticker.frames;
            if (frames != null && frames.size() != 0) {
                // Removal and unrefer happen under the cache lock, so other code locking it never
                // sees one without the other.
                synchronized (loader.bitmapCache) {
                    for (String frame : frames) {
                        // Only this track's reference is dropped; the frame leaves the cache once
                        // no owner holds it (its bitmap is then recycled).
                        loader.releaseBitmap(owner, frame);
                    }
                }
            }
        }
    }
}
