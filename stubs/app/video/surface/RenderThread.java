// Part of the stand-in for the hardware video decoder (see VideoDecoder): the decoder's own
// thread, on which its work is posted.
package app.video.surface;

import android.os.Handler;
import android.os.HandlerThread;

public class RenderThread extends HandlerThread {
    public Handler handler;

    public RenderThread() {
        super("VideoDecoder");
        start();
        handler = new Handler(getLooper());
    }
}
