/*
 * Keeps decoded sticker frame bitmaps for a window of frames around each request's current frame,
 * working on a thread fed through a shared request queue. getInstance creates the one loader,
 * marks it running and passes it to ThreadUtils.register. run takes requests in arrival order. For
 * each request it loads the frames from one before seekIndex to two after it, wrapping around the
 * frame list, and releases every other frame. Bitmaps sit in bitmapCache keyed by full path and
 * carry per-sticker references, and releaseBitmap removes an entry once its bitmap is gone.
 */
package app.camera;

import android.graphics.Bitmap;

import com.prilaren.pelnovia.entity.ImageDecodeRequest;
import com.prilaren.pelnovia.entity.ReferencedBitmap;
import com.prilaren.utils.EncryptShaderUtil;

import app.common.util.ScreenUtils;
import app.shader.base.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态贴纸缓存加载器
 */
public class BitmapCacheLoader implements Runnable {

    public static BitmapCacheLoader instance;
    /**
     * The instance is created under the class lock with a second null check, and the running flag
     * ensures the loader is registered only once.
     */
    public static BitmapCacheLoader getInstance() {
        if (instance == null) {
            synchronized (BitmapCacheLoader.class) {
                if (instance == null) {
                    final BitmapCacheLoader loader = new BitmapCacheLoader();
                    instance = loader;
                    if (!loader.running) {
                        loader.running = true;
                        ThreadUtils.register(loader);
                    }
                }
            }
        }

        return instance;
    }



    /**
     * Keyed by a frame's full path; every access locks this map.
     */
    public final Map<String, ReferencedBitmap> bitmapCache;
    /**
     * Pending requests in first-in, first-out order; every access locks this list, and run also
     * waits on its monitor.
     */
    public final List<ImageDecodeRequest> requestQueue;
    public boolean running;

    public BitmapCacheLoader() {
        this.running = false;

        this.bitmapCache = new HashMap<>();
        this.requestQueue = new ArrayList<>();
    }

    @Override
    public void run() {
        // The outer loop sleeps on requestQueue while the queue is empty, so whoever adds a
        // request must notify that monitor to wake it.
        while (running) {
            synchronized (requestQueue) {
                if (requestQueue.size() == 0) {
                    try {
                        requestQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The inner loop drains the queue, then breaks back to the outer loop to wait again.
            while (running) {
                final ImageDecodeRequest currRequest;
                synchronized (requestQueue) {
                    if (requestQueue.size() > 0) {
                        currRequest = requestQueue.get(0);
                        // Taking index 0 serves requests in the order they were queued.
                        requestQueue.remove(0);
                    } else {
                        currRequest = null;
                    }
                }

                if (currRequest != null) {
                    final List<String> frames = currRequest.frames;

                    final int seekIndex;
                    // seekIndex is read under the request's own monitor, so writers that change it
                    // are expected to hold that monitor too.
                    synchronized (currRequest) {
                        seekIndex = currRequest.seekIndex;
                    }
                    // Adding the size keeps seekIndex - 1 non-negative when seekIndex is 0.
                    // Example: 10 frames with seek 4 gives start 3 and end 6, so frames 3 to 6
                    // load and the rest are released; seek 0 gives start 9 and end 2, which is the
                    // wrapped window.
                    int startIndex = (frames.size() + (seekIndex - 1)) % frames.size();
                    int endIndex = (seekIndex + 2) % frames.size();

                    int index = 0;
                    for (String fullPath: frames) {
                        // This is the wrapped case, where the window crosses the end of the list;
                        // equal ends (1 or 3 frames) mean the window holds every frame.
                        final boolean startAfterEnd = startIndex >= endIndex && (index >= startIndex || index <= endIndex);
                        final boolean startBeforeEnd = startIndex < endIndex && index >= startIndex && index <= endIndex;
                        if (startAfterEnd || startBeforeEnd) {
                            loadBitmap(currRequest.stickerId, fullPath, currRequest.width, currRequest.height);
                        } else {
                            releaseBitmap(currRequest.stickerId, fullPath);
                        }
                        index++;
                    }

                } else {
                    break;
                }
            }
        }
    }

    /**
     * On a cache hit this only adds the sticker's reference and returns without decoding.
     */
    public void loadBitmap(int stickerId, String fullPath, int width, int height) {
        synchronized (bitmapCache) {
            final ReferencedBitmap refBmp = bitmapCache.get(fullPath);
            if (refBmp != null) {
                synchronized (refBmp) {
                    refBmp.refer(stickerId);
                }
                return;
            }
        }

        Bitmap bitmap;
        // A positive width times height asks for a sampled decode at that size; otherwise the full
        // image is decoded and may then be capped.
        if (width * height > 0) {
            bitmap = EncryptShaderUtil.instance.getSampleImageFromFullPath(fullPath, width, height, true);
        } else {
            bitmap = EncryptShaderUtil.instance.getImageFromFullPath(fullPath);


            //根据设备性能，将贴纸资源等比压缩(降采样)
            int limit = 0;
            // The cap applies only on LOW-level devices: 480 with three or fewer cores, 720 with
            // four, and no cap with more cores.
            if (DeviceLevelClassifier.isLevelOne()) {
                final int coreNum = ScreenUtils.getCpuCoreCount();
                if (coreNum <= 3) {
                    limit = 480;
                } else if (coreNum <= 4) {
                    limit = 720;
                }
            }
            if (limit > 0 && bitmap != null) {
                final float w = bitmap.getWidth();
                final float h = bitmap.getHeight();
                if (w > limit || h > limit) {
                    final float maxSide = limit;
                    final int nw;
                    final int nh;
                    // The longer side is set to the limit and the other side keeps the aspect
                    // ratio. Example: 1080x1920 with limit 720 becomes 405x720.
                    if (w > h) {
                        nw = (int) maxSide;
                        nh = (int) (h / w * maxSide);
                    } else {
                        nw = (int) (w / h * maxSide);
                        nh = (int) maxSide;
                    }
                    final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, false);
                    // createScaledBitmap may return the same object, so the source is recycled
                    // only when a new bitmap was made.
                    if (bitmap != scaled) {
                        bitmap.recycle();
                    }
                    bitmap = scaled;
                }
            }

        }

        if (bitmap != null) {
            // The new entry starts with a reference from the requesting sticker, and put replaces
            // any entry stored under the same path.
            ReferencedBitmap refBmp = ReferencedBitmap.obtain(bitmap);

            refBmp.refer(stickerId);
            refBmp.filename = fullPath;
            synchronized (bitmapCache) {
                bitmapCache.put(fullPath, refBmp);
            }
        }
    }

    /**
     * Does nothing for a path that is not cached.
     */
    public void releaseBitmap(int stickerId, String fullPath) {
        synchronized (bitmapCache) {
            final ReferencedBitmap refBmp = bitmapCache.get(fullPath);
            if (refBmp == null) {
                return;
            }
            synchronized (refBmp) {
                refBmp.unrefer(stickerId);

                // Once unrefer leaves no bitmap, the entry is removed so that a later loadBitmap
                // decodes the frame again.
                if (refBmp.getBitmap() == null) {
                    bitmapCache.remove(fullPath);

                }
            }
        }
    }



}
