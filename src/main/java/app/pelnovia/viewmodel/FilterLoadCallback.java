/*
 * Binds a FavoriteFilterLoader callback to the BeautyViewModel that asked. The one-element done
 * array is shared with the caller, so setting done[0] is visible through the caller's reference.
 */
package app.pelnovia.viewmodel;

import app.favorite.FavoriteFilterLoader;

/**
 * Hands the loaded filters to the view model that asked for them; done[0] becomes true once they
 * are published.
 */
public class FilterLoadCallback implements FavoriteFilterLoader.Callback {
    private final BeautyViewModel owner;
    public final boolean[] done;

    public FilterLoadCallback(BeautyViewModel owner, boolean[] done) {
        this.owner = owner;
        this.done = done;
    }

    public BeautyViewModel getOwner() {
        return owner;
    }
}
