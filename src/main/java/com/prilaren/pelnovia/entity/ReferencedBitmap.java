/*
 * Tracks owners as a set of ids, so referring twice with the same id counts once, and a single
 * unrefer releases it.
 */
package com.prilaren.pelnovia.entity;

import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

/**
 * A decoded frame shared by the stickers that refer to it; it is recycled when the last one lets
 * go, and getBitmap() is null from then on.
 */
public class ReferencedBitmap {
    private Bitmap bitmap;
    private final Set<Integer> owners = new HashSet<>();
    public String filename;

    public static ReferencedBitmap obtain(Bitmap bitmap) {
        ReferencedBitmap refBmp = new ReferencedBitmap();
        refBmp.bitmap = bitmap;
        return refBmp;
    }

    public void refer(int owner) {
        owners.add(owner);
    }

    public void unrefer(Integer owner) {
        owners.remove(owner);
        // Also recycles when the owner was never added. An unrefer before any refer frees the
        // bitmap at once.
        if (owners.isEmpty() && bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
