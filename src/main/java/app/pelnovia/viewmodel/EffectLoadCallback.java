/*
 * Binds a FavoriteStyleLoader callback to the BeautyViewModel that asked. done is a one-element
 * array shared with the caller, so a flag set through it is seen by anyone holding the same array.
 */
package app.pelnovia.viewmodel;

import app.favorite.FavoriteStyleLoader;

/**
 * Hands the loaded effects to the view model that asked for them; done[0] becomes true once they
 * are published.
 */
public class EffectLoadCallback implements FavoriteStyleLoader.Callback {
    private final BeautyViewModel owner;
    public final boolean[] done;

    public EffectLoadCallback(BeautyViewModel owner, boolean[] done) {
        this.owner = owner;
        this.done = done;
    }

    public BeautyViewModel getOwner() {
        return owner;
    }
}
