/*
 * A fixed set of action codes; a banner is allowed when its action is contained in allowedActions.
 */
package app.camera;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * The banner actions the home screen handles (BannerAdapter.performAction): 1 starts the video
 * call, 2 opens the guide. Banners with any other action are not shown.
 */
public class BannerClickFilter {
    public static final Collection<Integer> allowedActions = new HashSet<>(Arrays.asList(1, 2));
}
