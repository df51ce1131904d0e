// Stand-in for the virtual-app engine that runs the calling app inside this one (a host that
// can't be had here). It records which packages are installed into it and which one was resumed;
// a package can be installed when it is installed on the device.
package top.niunaijun.blackbox;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.shader.core.base.service.CameraRenderService;
import io.github.prototypez.appjoint.AppJoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BlackBoxCore {
    private static final BlackBoxCore instance = new BlackBoxCore();

    private final Set<String> installed = new HashSet<>();
    public final List<String> resumed = new ArrayList<>();
    /** The render service that the resumed app's camera draws through. */
    public CameraRenderService cameraService;

    public static BlackBoxCore get() {
        return instance;
    }

    public static final class InstallResult {
        public final boolean success;

        InstallResult(boolean success) {
            this.success = success;
        }
    }

    private static String key(String packageName, int userId) {
        return userId + ":" + packageName;
    }

    public synchronized boolean isInstalled(String packageName, int userId) {
        return installed.contains(key(packageName, userId));
    }

    public synchronized InstallResult installPackageAsUser(String packageName, int userId) {
        try {
            Application app = android.app.ActivityThread.currentApplication();
            app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new InstallResult(false);
        }
        installed.add(key(packageName, userId));
        return new InstallResult(true);
    }

    public synchronized void uninstallPackageAsUser(String packageName, int userId) {
        installed.remove(key(packageName, userId));
    }

    /** The resumed app's camera renders through the beauty service that this app provides. */
    public synchronized void resumeApk(String packageName, int userId) {
        if (isInstalled(packageName, userId)) {
            resumed.add(key(packageName, userId));
            startCameraOf(packageName);
        }
    }

    /** The called app's camera preview: its frames go through the render service to its screen. */
    private void startCameraOf(String packageName) {
        CameraRenderService service = AppJoint.service(CameraRenderService.class);
        if (service == null) {
            return;
        }
        cameraService = service;
        service.createRenderer(() -> service.setOutputSurface(
                new Surface(new SurfaceTexture(false)), 720, 1280, PixelFormat.RGBA_8888));
    }
}
