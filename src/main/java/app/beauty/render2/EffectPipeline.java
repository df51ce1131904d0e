/*
 * Composites the layers of the selected effect flavor onto a frame and keeps the time tracks that
 * feed video and sticker layers in step with the wall clock. Each renderFrame call that passes its
 * early checks first calls updateTracks. updateTracks rebuilds the tracks from the layers and
 * splits each track's next three-second window against the windows already claimed. It also reuses
 * or creates one VideoDecoder per video path, posts seek and decode work to the decoders' render
 * threads, uploads the current sticker frame and queues the next frame for background decoding.
 * renderFrame then filters the flavor's layers, builds one drawer per layer type on first use and
 * chains their output through RenderTarget instances.
 */
package app.beauty.render2;

import android.opengl.EGLContext;
import android.os.Handler;
import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.prilaren.pelnovia.entity.ImageDecodeRequest;
import com.prilaren.pelnovia.entity.ReferencedBitmap;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectFlavor;
import com.prilaren.pelnovia.entity.effect.EffectLayer;
import com.prilaren.pelnovia.entity.effect.EffectMotion;
import com.prilaren.pelnovia.entity.effect.EffectSelfie;
import com.prilaren.pelnovia.entity.effect.EffectSticker;
import com.prilaren.pelnovia.entity.effect.EffectText;
import com.prilaren.pelnovia.entity.effect.EffectVideo;

import app.beauty.render.RenderContext;
import app.beauty.render.effect.AdjustEffectDrawer;
import app.beauty.render.effect.BackgroundDrawer;
import app.beauty.render.effect.BeautyEffectDrawer;
import app.beauty.render.effect.ColorEffectDrawer;
import app.beauty.render.effect.EffectDrawer;
import app.beauty.render.effect.ImageEffectDrawer;
import app.beauty.render.effect.LayerEffectDrawer;
import app.beauty.render.effect.MotionEffectDrawer;
import app.beauty.render.effect.ParticleEffectDrawer;
import app.beauty.render.effect.ProcessResult;
import app.beauty.render.effect.RenderResult;
import app.beauty.render.effect.StickerEffectDrawer;
import app.beauty.render.effect.TextEffectDrawer;
import app.beauty.render.effect.VideoEffectDrawer;
import app.beauty.effect.EffectSelection;
import app.beauty.effect.track.ClipTrack;
import app.beauty.effect.track.FrameTrack;
import app.beauty.effect.track.StickerTrack;
import app.beauty.effect.track.TimeRange;
import app.render.GlManager;
import app.shader.StringUtils;
import app.camera.BitmapCacheLoader;
import app.camera.StyleResourceHelper;
import app.video.surface.RenderThread;
import app.video.surface.VideoDecoder;
import app.util.BitmapUtil;
import app.util.GlUtils;
import app.render.frame.RenderTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频帧合成器，用于实现混合画面渲染的类。
 */
public class EffectPipeline {
    // 视频帧回调，交给新建的视频播放器
    public VideoDecoder.FrameListener callback;
    /**
     * Holds the current effect, chosen flavor id, intensity, enabled flag and the updateTime that
     * all track and animation clocks are measured from.
     */
    public EffectSelection effectState;
    /**
     * 共享的EGLContext，为空时使用GlManager的上下文
     */
    public EGLContext sharedContext;
    /**
     * Created when the first drawable layer is reached and shared by every drawer built
     * afterwards, so all drawers use the same context.
     */
    public RenderContext renderContext;

    //region ********************* RENDER VIEW *********************
    public ImageEffectDrawer filterRenderer;
    /**
     * Every drawer field here, filterRenderer included, stays null until renderFrame first meets a
     * layer of its type. After that it is reused for later frames, and release frees it.
     */
    public ColorEffectDrawer colorRenderer;
    public RenderResult maskRenderer;
    public TextEffectDrawer textRenderer;
    public LayerEffectDrawer layerRenderer;
    public StickerEffectDrawer stickerRenderer;
    public BeautyEffectDrawer beautyRenderer;
    public ProcessResult selfieRenderer;
    public MotionEffectDrawer motionRenderer;
    public VideoEffectDrawer videoRenderer;
    public ParticleEffectDrawer particleRenderer;
    public AdjustEffectDrawer adjustRenderer;
    public BackgroundDrawer sceneRenderer;
    //endregion

    //region ********************* TIME TRACKS *********************
    // 各种特效轨道管理
    public List<ClipTrack> videoTracks = new ArrayList<>();
    /**
     * Rebuilt by updateTracks with one entry per distinct sticker path that got time ranges.
     * StickerEffectDrawer reads it through findStickerTrack, and videoTracks above is read the
     * same way through findVideoTrack.
     */
    public List<StickerTrack> stickerTracks = new ArrayList<>();
    /**
     * Cleared and refilled on every updateTracks call. Holds ClipTrack and StickerTrack entries in
     * layer order, and after clipping only those that ended up with time ranges.
     */
    public List<FrameTrack> tracks = new ArrayList<>();

    /**
     * 视频播放列表，按播放地址区分
     * <视频地址, 视频播放器>
     */
    public Map<String, VideoDecoder> videoPlayers = new HashMap<>();
    //endregion

    public EffectPipeline(VideoDecoder.FrameListener callback, EGLContext sharedContext) {
        // Given to every VideoDecoder that updateTracks creates, as its frameCallback.
        this.callback = callback;
        this.effectState = new EffectSelection();
        // May be null; updateTracks then takes the context from GlManager.getHolder() when it
        // creates a decoder.
        this.sharedContext = sharedContext;
    }

    /**
     * 渲染元素到目标RenderTarget实例
     *
     * @param src 输入帧
     */
    public RenderTarget renderFrame(RenderTarget src) {
        // A null input is passed straight back, so callers get null out for null in.
        if (src == null) {
            return null;
        }
        // With no effect selected, the tracks are still refreshed while any exist, so players and
        // sticker textures follow the cleared layers. The frame itself is returned untouched.
        if (effectState.effect == null) {
            if (tracks != null && !tracks.isEmpty()) {
                long timeMs = System.currentTimeMillis();
                updateTracks(effectState.getLayers(), timeMs);
            }
            return src;
        }
        // Rounding to a whole percent means small intensities also skip rendering, e.g. 0.004
        // gives round(0.4) = 0.
        if (effectState.enabled || Math.round(effectState.intensity * 100f) == 0) {
            return src;
        }
        long timeMs = System.currentTimeMillis();
        updateTracks(effectState.getLayers(), timeMs);

        // The cast before dividing keeps the fraction, e.g. 720/1280 gives 0.5625 instead of
        // integer 0.
        float viewAspectRatio = (float) src.width / src.height;
        List<EffectLayer> layers = null;
        Effect effect = effectState.effect;
        // Only the first flavor whose id matches and whose layers are non-null is used. Its layers
        // are copied into a new list, so removals below never touch the flavor's own list.
        if (effect != null && effectState.flavorId != null) {
            // 某个风格被选择了
            for (EffectFlavor ff : effect.flavors) {
                if (effectState.flavorId.equals(ff.id) && ff.layers != null) {
                    layers = new ArrayList<>();
                    // 比例不匹配的自拍图层，在这过滤掉
                    for (EffectLayer layer : ff.layers) {
                        if (layer == null) {
                            continue;
                        }
                        if (layer instanceof EffectSelfie && !((EffectSelfie) layer).isRatioMatch(viewAspectRatio)) {
                            continue;
                        }
                        layers.add(layer);
                    }
                    break;
                }
            }
        }
        // An unknown flavor id, a flavor with no layers or one whose layers were all filtered
        // gives back the input frame.
        if (layers == null || layers.size() == 0) {
            return src;
        }
        // 是否有需要渲染的图层
        boolean hasChanged = false;
        // Walking backwards lets layers.remove(i) drop an item without shifting the items not yet
        // visited.
        for (int i = layers.size() - 1; i >= 0; i--) {

            EffectLayer layer = layers.get(i);
            boolean keep = true;
            // Face data is read from the shared StringUtils.faceArr. Only the first face's
            // landmarks are handed to layers.
            boolean hasFace = StringUtils.faceArr != null && StringUtils.faceArr.faceCount != 0;
            float[] faceLandmarks = StringUtils.faceArr == null ? null : StringUtils.faceArr.getFirstFaceLandmarks();
            switch (layer.type) {
                case EffectLayer.STICKER:
                    EffectSticker sticker = (EffectSticker) layer;
                    // genFrames runs before hasFrames, so a sticker whose frame list is still
                    // empty gets its frames built before the check.
                    sticker.genFrames();
                    if (sticker.hasFrames()) {
                        switch (layer.landmarkType) {
                            // Landmark type 2 takes the current face landmarks, or null when no
                            // face is found, so a stale face from an earlier frame is not reused.
                            case 2:
                                if (hasFace) {
                                    sticker.faceLandmarks = faceLandmarks;
                                } else {
                                    sticker.faceLandmarks = null;
                                }
                                break;
                            // For stickers, landmark types 3 to 6 are not drawn.
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                keep = false;
                                break;
                        }
                    } else {
                        keep = false;
                    }
                    break;
                case EffectLayer.SEGMENT:
                    if (layer.landmarkType == 4) {
                        keep = false;
                    }
                    break;
                case EffectLayer.MOTION:
                    EffectMotion motion = (EffectMotion) layer;
                    if (layer.landmarkType == 4) {
                        keep = false;
                        break;
                    }
                    // Without a face, the motion keeps whatever landmarks it already had.
                    if (layer.landmarkType == 2 && hasFace) {
                        motion.faceLandmarks = faceLandmarks;
                    }
                    // Microseconds elapsed since the effect was last updated.
                    motion.playTime = (System.currentTimeMillis() - effectState.updateTime) * 1000;
                    break;
                case EffectLayer.TEXT:
                    ((EffectText) layer).timestamp = effectState.updateTime;
                    break;
            }
            if (!keep) {
                // 除100_2程序的贴纸外，不渲染的图层全部移除
                boolean remove = true;
                // A dropped sticker whose program is "100_2" stays in the list and is still handed
                // to its drawer below. Other dropped layers are removed.
                if (layer instanceof EffectSticker) {
                    remove = !((EffectSticker) layer).program.equals("100_2");
                }
                if (remove) {
                    layers.remove(i);
                }
            }
            // Becomes true once any layer is kept. If every layer was dropped, the input frame is
            // returned below.
            hasChanged = hasChanged || keep;
        }
        if (!hasChanged) {
            return src;
        }
        // dst and res both start as the input. Background layers replace dst, and other layers
        // chain through res.
        RenderTarget dst = src;
        RenderTarget res = dst;
        src.bind();
        res.bind();
        for (EffectLayer layer : layers) {
            // The context is built lazily here rather than in the constructor, so no GL work
            // happens until a layer actually renders.
            if (renderContext == null) {
                renderContext = new RenderContext();
            }
            EffectDrawer output = null;
            switch (layer.type) {
                case EffectLayer.LUT_IMAGE:
                    if (beautyRenderer == null) {
                        beautyRenderer = new BeautyEffectDrawer(renderContext);
                    }
                    output = beautyRenderer;
                    break;
                case EffectLayer.BLEND_IMAGE:
                    if (filterRenderer == null) {
                        filterRenderer = new ImageEffectDrawer(renderContext);
                    }
                    output = filterRenderer;
                    break;
                case EffectLayer.BLEND_VIDEO:
                    if (maskRenderer == null) {
                        maskRenderer = new RenderResult(renderContext, this::findVideoTrack);
                    }
                    output = maskRenderer;
                    break;
                case EffectLayer.SIMPLE_SHADER:
                    if (colorRenderer == null) {
                        colorRenderer = new ColorEffectDrawer(renderContext);
                    }
                    output = colorRenderer;
                    break;
                case EffectLayer.PREQUEL_SHADER:
                    if (layerRenderer == null) {
                        layerRenderer = new LayerEffectDrawer(renderContext);
                    }
                    output = layerRenderer;
                    break;
                case EffectLayer.STICKER:
                    if (stickerRenderer == null) {
                        stickerRenderer = new StickerEffectDrawer(renderContext, this::findStickerTrack);
                    }
                    output = stickerRenderer;
                    break;
                case EffectLayer.SEGMENT:
                    if (selfieRenderer == null) {
                        selfieRenderer = new ProcessResult(renderContext);
                    }
                    output = selfieRenderer;
                    break;
                case EffectLayer.MOTION:
                    if (motionRenderer == null) {
                        motionRenderer = new MotionEffectDrawer(renderContext);
                    }
                    output = motionRenderer;
                    break;
                case EffectLayer.TEXT:
                    if (textRenderer == null) {
                        textRenderer = new TextEffectDrawer(renderContext);
                    }
                    output = textRenderer;
                    break;
                case EffectLayer.TONE:
                    if (videoRenderer == null) {
                        videoRenderer = new VideoEffectDrawer(renderContext);
                    }
                    output = videoRenderer;
                    break;
                case EffectLayer.MORPH:
                    if (particleRenderer == null) {
                        particleRenderer = new ParticleEffectDrawer(renderContext);
                    }
                    output = particleRenderer;
                    break;
                case EffectLayer.SELFIE:
                    if (adjustRenderer == null) {
                        adjustRenderer = new AdjustEffectDrawer(renderContext);
                    }
                    output = adjustRenderer;
                    break;
                case EffectLayer.BACKGROUND:
                    if (sceneRenderer == null) {
                        sceneRenderer = new BackgroundDrawer(renderContext);
                    }
                    output = sceneRenderer;
                    break;
            }
            // Layer types with no case above leave output null and are skipped.
            if (output == null) {
                continue;
            }
            // Only layers flagged adjust follow the user intensity; the rest draw at full
            // strength.
            output.strength = layer.adjust ? effectState.intensity : 1f;
            if (layer.background) {
                // The extra bind here is balanced by the src.release() after the draw, and dst is
                // released only when the drawer returned a different target, so the target still
                // in use is never released.
                src.bind();
                RenderTarget tmp = output.draw(dst, src, null,
                        src.width, src.height, layer);
                if (tmp != dst) {
                    dst.release();
                }
                src.release();
                dst = tmp;
            } else {
                // Foreground layers draw into res using the current dst as input, so they see any
                // earlier background result. A replaced res is released the same way.
                RenderTarget tmp = output.draw(res, dst, null,
                        src.width, src.height, layer);
                if (tmp != res) {
                    res.release();
                }
                res = tmp;
            }

            GlUtils.log("" + layer.type);
        }
        // The background result goes to GlManager as its target, while the caller gets the
        // foreground chain in res.
        GlManager.getInstance().setTarget(dst);
        src.release();
        return res;
    }

    //region ********************* TRACK TOOLS *********************

    /**
     * 根据路径找StickerTrack
     */
    public StickerTrack findStickerTrack(String path) {
        // Returns the first track whose non-empty stickerPath equals path, or null. Tracks with
        // empty paths are skipped so they never match.
        for (StickerTrack track : stickerTracks) {
            if (TextUtils.isEmpty(track.stickerPath)) {
                continue;
            }
            if (track.stickerPath.equals(path)) {
                return track;
            }
        }
        return null;
    }

    /**
     * 根据视频名找到当前播放的ClipTrack
     */
    public ClipTrack findVideoTrack(EffectVideo layer) {
        // Matches the layer's videoName against each track's path and returns the first match. A
        // null layer or track list gives null.
        if (layer == null || videoTracks == null) {
            return null;
        }
        for (ClipTrack track : videoTracks) {
            if (layer.videoName.equals(track.path)) {
                return track;
            }
        }
        return null;
    }

    /**
     * 释放当前渲染器
     */
    public void release() {
        // Only drawers that were actually created are released.
        Optional.ofNullable(filterRenderer).ifPresent(ImageEffectDrawer::release);
        Optional.ofNullable(colorRenderer).ifPresent(ColorEffectDrawer::release);
        Optional.ofNullable(maskRenderer).ifPresent(RenderResult::release);
        Optional.ofNullable(textRenderer).ifPresent(TextEffectDrawer::release);
        Optional.ofNullable(layerRenderer).ifPresent(LayerEffectDrawer::release);
        Optional.ofNullable(stickerRenderer).ifPresent(StickerEffectDrawer::release);
        Optional.ofNullable(beautyRenderer).ifPresent(BeautyEffectDrawer::release);
        Optional.ofNullable(selfieRenderer).ifPresent(ProcessResult::release);
        Optional.ofNullable(motionRenderer).ifPresent(MotionEffectDrawer::release);
        Optional.ofNullable(videoRenderer).ifPresent(VideoEffectDrawer::release);
        Optional.ofNullable(particleRenderer).ifPresent(ParticleEffectDrawer::release);
        Optional.ofNullable(adjustRenderer).ifPresent(AdjustEffectDrawer::release);
        Optional.ofNullable(sceneRenderer).ifPresent(BackgroundDrawer::release);

        if (videoTracks != null) {
            videoTracks.clear();
        }
        tracks.clear();
        // Sticker tracks are released before the list is cleared so their resources are freed.
        // Players are stopped through releasePlayer before their map is cleared.
        for (StickerTrack stickerTrack : stickerTracks) {
            stickerTrack.release();
        }
        stickerTracks.clear();
        for (VideoDecoder player : videoPlayers.values()) {
            releasePlayer(player);
        }
        videoPlayers.clear();
    }

    /**
     * 释放视频资源占用
     */
    public void releasePlayer(VideoDecoder player) {
        if (player == null) {
            return;
        }
        try {
            // The stop flag is set first so the decoder loop sees it when it wakes.
            player.stopRequested = true;
            RenderThread renderThread = player.renderThread;
            if (renderThread != null) {
                // notify must be called while holding player.lock. It wakes a thread waiting on
                // that lock, and releaseDecoder is posted to the decoder's own render thread
                // rather than run here. Without a render thread only the stop flag is set.
                synchronized (player.lock) {
                    player.lock.notify();
                    Runnable runnable = () -> player.releaseDecoder();
                    Handler handler = renderThread.handler;
                    if (handler != null) {
                        handler.post(runnable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    /**
     * 根据图层重建时间轨道，更新视频播放器和贴纸纹理
     *
     * @param timeUs 当前时间戳(单位：毫秒)
     */
    public void updateTracks(List<EffectLayer> layers, long timeUs) {
        // The timeUs value is multiplied by 1000 below, so callers pass milliseconds, as
        // renderFrame does with System.currentTimeMillis().
        if (layers == null) {
            return;
        }
        // 特效最后一次更新的时间戳(微秒)
        long updateTs = effectState.updateTime * 1000;
        // 当前时间戳(微秒)
        long timestamp = timeUs * 1000;
        tracks.clear();
        // Tracks end at twice the start time. If that is not later than the start, e.g. updateTime
        // 0 or an overflowed product, the end becomes Long.MAX_VALUE.
        long endTs = updateTs * 2;
        if (endTs <= updateTs) {
            endTs = Long.MAX_VALUE;
        }
        for (EffectLayer layer : layers) {
            if (layer instanceof EffectVideo) {
                EffectVideo lyerVideo = ((EffectVideo) layer);
                // Every ClipTrack gets trackId 0, so later empty video tracks can borrow the
                // ranges of an earlier one through holdMap below.
                ClipTrack track = new ClipTrack(0, lyerVideo.videoName);
                tracks.add(track);
                track.startTime = updateTs;
                track.endTime = endTs;
                // 默认清空该片段变量
                track.points.clear();
                continue;
            }
            if (layer instanceof EffectSticker) {
                EffectSticker sticker = ((EffectSticker) layer);
                // The track's place in the list is its id, the owner of its cached frames.
                StickerTrack stickerTrack = new StickerTrack(tracks.size(), sticker.resDir);
                stickerTrack.sticker = sticker;
                tracks.add(stickerTrack);
                stickerTrack.startTime = updateTs;
                stickerTrack.endTime = endTs;
                stickerTrack.points.clear();
            }
        }
        // 时间片段的最大长度(微秒)
        long timeOffsetTs = 3000000;
        // 截取时间帧数组
        ArrayList<TimeRange> frames = new ArrayList<>();
        for (FrameTrack track : tracks) {
            TimeRange frame = new TimeRange();
            // Example: start 10,000,000, now 12,000,000 and end Long.MAX_VALUE give a window of
            // 12,000,000 to 15,000,000.
            frame.startTime = Math.max(track.startTime, timestamp); // 时间漂移不能小于当前时间戳
            frame.endTime = Math.min(track.endTime, timestamp + timeOffsetTs);
            ArrayList<TimeRange> pieces = new ArrayList<>();
            pieces.add(frame);
            // 用已占用的片段剪裁当前片段
            for (TimeRange claimed : frames) {
                long startTime = claimed.startTime;
                long endTime = claimed.endTime;
                ArrayList<TimeRange> clipped = new ArrayList<>();
                for (TimeRange piece : pieces) {
                    if (piece.startTime >= startTime && piece.endTime <= endTime) {
                        continue;
                    }
                    if (piece.startTime < startTime && piece.endTime > endTime) {
                        TimeRange before = new TimeRange();
                        before.startTime = piece.startTime;
                        before.endTime = startTime;
                        TimeRange after = new TimeRange();
                        after.startTime = endTime;
                        after.endTime = piece.endTime;
                        clipped.add(before);
                        clipped.add(after);
                    }
                    if (piece.startTime > startTime && piece.startTime < endTime) {
                        TimeRange after = new TimeRange();
                        after.startTime = endTime;
                        after.endTime = piece.endTime;
                        clipped.add(after);
                    }
                    if (piece.endTime > startTime && piece.endTime < endTime) {
                        TimeRange before = new TimeRange();
                        before.startTime = piece.startTime;
                        before.endTime = startTime;
                        clipped.add(before);
                    }
                    if (piece.startTime < startTime && piece.endTime == endTime) {
                        TimeRange before = new TimeRange();
                        before.startTime = piece.startTime;
                        before.endTime = startTime;
                        clipped.add(before);
                    }
                    if (piece.startTime == startTime && piece.endTime > endTime) {
                        TimeRange after = new TimeRange();
                        after.startTime = endTime;
                        after.endTime = piece.endTime;
                        clipped.add(after);
                    }
                    if (piece.startTime < startTime && piece.endTime <= startTime) {
                        TimeRange kept = new TimeRange();
                        kept.startTime = piece.startTime;
                        kept.endTime = piece.endTime;
                        clipped.add(kept);
                    }
                    if (piece.startTime >= endTime) {
                        TimeRange kept = new TimeRange();
                        kept.startTime = piece.startTime;
                        kept.endTime = piece.endTime;
                        clipped.add(kept);
                    }
                }
                pieces = clipped;
            }
            // pieces是剪裁后的结果，再把里面无效的(endTime < startTime)过滤掉
            for (TimeRange range : pieces) {
                // A window that started after its track's end has endTime below startTime and is
                // dropped here. Zero-length ranges are kept.
                if (range.endTime >= range.startTime) {
                    frames.add(range);
                    track.points.add(range);
                }
            }

        }
        // 没有片段的轨道沿用同trackId轨道的片段，其余过滤掉
        ArrayList<FrameTrack> tempList = new ArrayList<>();
        // Maps trackId to the ranges of the last track with that id that got ranges. A later empty
        // track with the same id, other than -1, shares those ranges; other empty tracks are
        // dropped.
        HashMap<Integer, List<TimeRange>> holdMap = new HashMap<>();
        for (FrameTrack track : tracks) {
            if (!track.points.isEmpty()) {
                tempList.add(track);
                holdMap.put(track.trackId, track.points);
            } else if (holdMap.containsKey(track.trackId) && track.trackId != -1) {
                track.setPoints(holdMap.get(track.trackId));
                tempList.add(track);
            }
        }
        tracks.clear();
        tracks.addAll(tempList);

        // 重设进度状态
        for (ClipTrack track : videoTracks) {
            // ready marks an existing ClipTrack as already matched in this pass, so two layers
            // with the same path pick two different tracks.
            track.ready = false;
        }
        ArrayList<ClipTrack> tempTracks = new ArrayList<>();
        for (FrameTrack frameTrack : tracks) {
            if (!(frameTrack instanceof ClipTrack) || frameTrack.points.isEmpty()) {
                continue;
            }
            ClipTrack track = null;
            String path = ((ClipTrack) frameTrack).path;
            for (ClipTrack clipTrack : videoTracks) {
                if (path.equals(clipTrack.path) && !clipTrack.ready) {
                    track = clipTrack;
                    track.ready = true;
                    break;
                }
            }
            // 没有可用的轨道时，复用已有播放器或新建
            if (track == null || track.decoder == null || track.decoder.codec == null) {
                String path2 = ((ClipTrack) frameTrack).path;
                if (videoPlayers.containsKey(path2)) {
                    track = new ClipTrack(videoPlayers.get(path2), path2);
                } else {// 没有就新建
                    EGLContext sharedContext = this.sharedContext;
                    if (sharedContext == null) {
                        sharedContext = GlManager.getHolder().context;
                    }
                    VideoDecoder decoder = new VideoDecoder(sharedContext, StyleResourceHelper.getMaterialPath(path2));
                    decoder.frameCallback = callback;
                    videoPlayers.put(path2, decoder);
                    track = new ClipTrack(decoder, path2);
                }
            }
            // 微秒
            track.setTimeRange(frameTrack.startTime, frameTrack.endTime);
            track.setPoints(frameTrack.points);
            tempTracks.add(track);
        }
        // 创建一个Set并添加原Map的所有键
        Set<String> keysToRemove = new HashSet<>(videoPlayers.keySet());
        // 去掉仍在使用的路径
        for (ClipTrack track : tempTracks) {
            keysToRemove.remove(track.path);
        }
        // 移除新列表中不需要了的
        for (String key : keysToRemove) {
            releasePlayer(videoPlayers.get(key));
            videoPlayers.remove(key);
        }
        // 重置videoTracks
        videoTracks.clear();
        videoTracks.addAll(tempTracks);

        // 每个视频选出起始时间最接近当前时间的轨道
        HashMap<String, Long> chooseMap = new HashMap<>();
        HashMap<String, ClipTrack> chooseTrack = new HashMap<>();
        // For each path, keeps the track whose first range starts nearest now. The first track
        // seen is taken as is, and a later one replaces it only when strictly closer.
        for (ClipTrack track : videoTracks) {
            // 跳过没有片段或播放器的轨道
            if (track.points.isEmpty() || track.decoder == null) {
                continue;
            }
            // 找最近时间范围的点位，尽量避免播放时间不一致
            long cts = track.points.get(0).startTime;
            if (!chooseMap.containsKey(track.path)) {
                chooseMap.put(track.path, cts);
                chooseTrack.put(track.path, track);
            } else {
                // 微秒
                long delta = Math.abs(chooseMap.get(track.path) - timestamp);
                // 距离更近则替换
                if (Math.abs(cts - timestamp) < delta) {
                    chooseMap.put(track.path, cts);
                    chooseTrack.put(track.path, track);
                }
            }
        }
        // 找一个时间最接近的作为视频的点位
        String who = null;
        long delta = timeOffsetTs;// 微秒
        for (String path : chooseMap.keySet()) {
            Long start = chooseMap.get(path);
            if (start - timestamp < delta) {
                delta = start - timestamp;
                who = path;
            }
        }
        for (String path : chooseMap.keySet()) {
            if (!videoPlayers.containsKey(path) || !chooseTrack.containsKey(path)) {
                continue;
            }
            VideoDecoder player = videoPlayers.get(path);
            ClipTrack clip = chooseTrack.get(path);
            if (!TextUtils.isEmpty(who)) {
                who.equals(path);
            }
            // The offset into the video in microseconds. For example, clip start 1,000,000 and
            // range start 5,000,000 give 4,000,000.
            long offsetUs = chooseMap.get(path) - clip.startTime;
            // 如果有未消费的帧，暂不定位
            if (player.frameWaiting) {
                continue;
            }
            // Offsets past the video length wrap around, e.g. 7,000,000 with a duration of
            // 3,000,000 gives 1,000,000.
            if (offsetUs > 0 && offsetUs > player.durationUs && player.durationUs > 0) {
                offsetUs = offsetUs % player.durationUs;
            }
            // 时间已接近时不需要重新定位
            if (player.isNearTime(offsetUs)) {
                continue;
            }
            // These flags are reset before the seek request is posted, and frameWaiting stays set
            // until the frame is consumed, so the next update skips this player.
            player.readyPending = false;
            player.restartPending = false;
            player.frameWaiting = true;

            // 如果跨度较大，启动seek定位
            boolean seeking = false;
            // A negative lastPresentationUs means no frame was shown yet, so no seek is asked for.
            // Example: frame duration 33,333 gives a threshold of about 83,333; last 1,000,000 and
            // target 900,000 give 100,000, so a seek is asked for.
            if (player.lastPresentationUs >= 0) {
                long dv = player.lastPresentationUs - offsetUs;
                // 跨度大于2.5个帧间隔或超过2秒则需要seek
                seeking = dv > player.frameDurationUs * 2.5f || Math.abs(dv) > 2000000;
            }
            if (seeking && !player.seekPending) {
                player.seekPending = true;
            }
            // The target is always stored, and decodeFrame runs on the player's render thread to
            // act on it. Without a thread or handler nothing is posted.
            player.seekTimeUs = offsetUs;
            RenderThread renderThread = player.renderThread;
            if (renderThread != null) {
                Runnable runnable = () -> player.decodeFrame();
                Handler handler = renderThread.handler;
                if (handler != null) {
                    handler.post(runnable);
                }
            }
        }

        ArrayList<StickerTrack> tempStickers = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();
        for (FrameTrack frameTrack : tracks) {
            if (!(frameTrack instanceof StickerTrack) || frameTrack.points.isEmpty()) {
                continue;
            }
            StickerTrack track = null;
            String stickerPath = ((StickerTrack) frameTrack).stickerPath;
            // Only the first track per sticker path is kept; later tracks with the same path are
            // skipped.
            if (tempSet.contains(stickerPath)) {
                continue;
            }
            // There is no break, so when several old tracks share the path the last one is reused,
            // keeping its texture.
            for (StickerTrack stickTrack : stickerTracks) {
                if (stickTrack.stickerPath.equals(stickerPath)) {
                    track = stickTrack;
                }
            }
            if (track == null) {
                track = new StickerTrack(frameTrack.trackId, stickerPath);
            }
            track.setPoints(frameTrack.points);
            track.sticker = ((StickerTrack) frameTrack).sticker;
            tempStickers.add(track);
            tempSet.add(stickerPath);
        }

        // Old tracks whose path is not in the new set are released. Reused tracks keep their
        // resources.
        HashMap<StickerTrack, String> pathMap = new HashMap<>();
        for (StickerTrack track : tempStickers) {
            pathMap.put(track, track.stickerPath);
        }
        HashSet<String> pathSet = new HashSet<>(pathMap.values());
        for (StickerTrack track : stickerTracks) {
            if (!pathSet.contains(track.stickerPath)) {
                track.release();
            }
        }

        stickerTracks.clear();
        stickerTracks.addAll(tempStickers);

        // 上传当前贴纸帧的纹理，并通知解码线程预加载下一帧
        stickerLoop:
        for (StickerTrack stickerTrack : stickerTracks) {
            if (stickerTrack.sticker != null && timestamp >= stickerTrack.startTime) {
                EffectSticker sticker = stickerTrack.sticker;
                if (sticker.frames != null && !sticker.frames.isEmpty()) {
                    if (stickerTrack.sticker.frames.size() == 1) {
                        // A single-frame sticker is decoded and uploaded once while textureId is
                        // -1. Later calls leave it alone and queue no decode request.
                        if (stickerTrack.textureId == -1) {
                            stickerTrack.textureId = GlUtils.uploadTexture(
                                    BitmapUtil.decodeFile(stickerTrack.sticker.frames.get(0)), stickerTrack.textureId, true);
                        }
                        continue;
                    }
                    long stickerTs = (timestamp - stickerTrack.startTime);
                    // Elapsed time picks the frame and wraps around, e.g. 250,000 elapsed with
                    // frameInterval 100,000 and 4 frames gives 2 % 4 = 2. frameInterval must be
                    // non-zero or the division throws ArithmeticException.
                    int frameIndex = (int) (stickerTs / stickerTrack.sticker.frameInterval % stickerTrack.sticker.frames.size());
                    String frame = stickerTrack.sticker.frames.get(frameIndex);
                    BitmapCacheLoader loader = BitmapCacheLoader.getInstance();
                    ReferencedBitmap refBmp;
                    if (frame == null) {
                        refBmp = null;
                    } else {
                        // The cache is read under its own lock because the decoding thread fills
                        // it. A frame not decoded yet leaves the previous texture in place.
                        synchronized (loader.bitmapCache) {
                            refBmp = loader.bitmapCache.get(frame);
                        }
                    }
                    if (refBmp != null && BitmapUtil.isValid(refBmp.getBitmap())) {
                        stickerTrack.textureId = GlUtils.uploadTexture(refBmp.getBitmap(), stickerTrack.textureId, false);
                    }
                    // Decoding is asked to start from the frame after the one shown, e.g. index 3
                    // of 4 gives 0.
                    int startPos = (frameIndex + 1) % stickerTrack.sticker.frames.size();
                    ImageDecodeRequest request = new ImageDecodeRequest(stickerTrack.trackId, stickerTrack.sticker.frames, startPos);
                    BitmapCacheLoader decodeLoader = BitmapCacheLoader.getInstance();
                    synchronized (decodeLoader.requestQueue) {
                        // 同一贴纸已有请求时只更新该请求
                        for (ImageDecodeRequest queued : decodeLoader.requestQueue) {
                            if (queued.stickerId == request.stickerId) {
                                synchronized (queued) {
                                    queued.copyFrom(request);
                                }
                                continue stickerLoop;
                            }
                        }
                        decodeLoader.requestQueue.add(request);
                        // notify must be called while holding the request queue's monitor. It wakes
                        // the decoding thread waiting on the queue.
                        decodeLoader.requestQueue.notify();
                    }
                }
            }
        }
    }
}
