// Stand-in for the maker's shader/asset reader library: reads the shipped files (assets or files
// on disk) as they are and decrypts nothing, so the app's plain JSON configs and images are used.
package com.prilaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.behavior.FileUtils;

public final class EncryptShaderUtil {
    public static final EncryptShaderUtil instance = new EncryptShaderUtil();

    public String getShaderStringFromAsset(String path) {
        return getStringFromAsset(path);
    }

    /** The asset's text, or null when there is no such asset. */
    public String getStringFromAsset(String path) {
        try (InputStream in = FileUtils.context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public String getShaderFromFullPath(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public Bitmap getImageFromFullPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decoded at a power-of-two scale that keeps it at least width x height. */
    public Bitmap getSampleImageFromFullPath(String path, int width, int height, boolean keepRatio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
