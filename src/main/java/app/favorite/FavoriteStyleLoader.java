/*
 * Loads style groups, collects every group's effects into one list, and reads the favorite style
 * IDs from a JSON file. The results are then posted through ThreadUtils.runOnUiThread. There,
 * dispatchResults writes them into the owner reached through the callback and marks the load done.
 * Work before the posting runs on whatever thread calls loadFavoriteStyles.
 */
package app.favorite;

import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.viewmodel.event.EffectGroupListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FavoriteEffectListUpdateEvent;

import app.shader.StringUtils;
import app.pelnovia.viewmodel.EffectLoadCallback;
import app.behavior.FileUtils;
import app.camera.ConfigVersionStore;
import app.camera.StyleResourceHelper;
import app.shader.base.utils.ThreadUtils;
import app.shader.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoriteStyleLoader
{
    /**
     * Sets effects first, then done[0] to true, then the groups, then the favorite IDs. The
     * effects and groups setValue calls pass false as a third argument, which the favorite IDs
     * call does not.
     */
    public static void dispatchResults(final Callback callback, final List<Effect> allStyles, final List<EffectGroup> groups, final List<Long> likeIds)
    {
        ((EffectLoadCallback)callback).getOwner().effects.setValue(allStyles, new EffectListUpdateEvent(allStyles), false);
        ((EffectLoadCallback)callback).done[0] = true;
        ((EffectLoadCallback)callback).getOwner().effectGroups.setValue(groups, new EffectGroupListUpdateEvent(groups), false);
        ((EffectLoadCallback)callback).getOwner().favoriteEffectIds.setValue(likeIds, new FavoriteEffectListUpdateEvent(likeIds));
    }

    /**
     * Delegates to loadFavoriteStyles, so a null callback is ignored here too.
     */
    public void requestStyles(Callback callback)
    {
        loadFavoriteStyles(callback);
    }

    public void loadFavoriteStyles(final Callback callback)
    {
        // Returning on a null callback skips all loading, since there would be nowhere to deliver
        // the results.
        if (callback == null)
            return;

        // The returned list is iterated below without a null check, so this call must return a
        // list.
        final List<EffectGroup> groups = StyleResourceHelper.loadStyleGroups(true);

        // Groups whose effectBeans list is null are skipped rather than aborting the loop. For
        // example, groups holding 4, null and 3 effects give 7 styles in group order.
        final List<Effect> allStyles = new ArrayList<>(10);
        for (final EffectGroup g : groups) {
            if (g.effectBeans != null)
                allStyles.addAll(g.effectBeans);
        }

        // favorite ids are stored as a JSON array in the user directory
        final List<Long> likeIds;
        File likeFile = new File(ConfigVersionStore.filesDir, "user_favorite_style.json");
        String json;
        // The file must both exist and have non-empty text before JsonUtils parses it. Otherwise
        // the favorite list starts empty.
        if (likeFile.exists() && StringUtils.isNotEmpty(json = FileUtils.readText(likeFile.getAbsolutePath()))) {
            likeIds = (List<Long>) JsonUtils.fromJson(json, ArrayList.class, Long.class);
        } else {
            likeIds = new ArrayList<>();
        }

        // Only publishing is posted. Reading the groups and the favorites file has already
        // finished on the calling thread by this point.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchResults(callback, allStyles, groups, likeIds);
            }
        }, true);
    }

    public static interface Callback
    {

    }
}
