/*
 * Loads every filter group, flattens their filters into one list, and reads the favorite filter
 * IDs from a JSON file. The three results are then posted through ThreadUtils.runOnUiThread.
 * There, dispatchResults pushes them into the owner reached through the callback and raises a done
 * flag. Loading runs on the caller's thread, and only the publishing step is posted.
 */
package app.favorite;

import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.viewmodel.event.FavoriteFilterListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterGroupListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterListUpdateEvent;

import app.shader.StringUtils;
import app.pelnovia.viewmodel.FilterLoadCallback;
import app.behavior.FileUtils;
import app.camera.ConfigVersionStore;
import app.camera.FilterResourceHelper;
import app.shader.base.utils.ThreadUtils;
import app.shader.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoriteFilterLoader
{
    /**
     * Delegates straight to loadFavoriteFilters, with the same null handling.
     */
    public void requestFilters(Callback callback)
    {
        loadFavoriteFilters(callback);
    }

    public void loadFavoriteFilters(final Callback callback)
    {
        // A null callback ends the call before any group or file is read, so nothing is published.
        if (callback == null)
            return;

        final List<FilterGroup> groups = FilterResourceHelper.loadFilterGroups();

        final List allFilters = new ArrayList<>();
        // A null or empty group list leaves allFilters empty. A null groups value is still passed
        // on unchanged to dispatchResults.
        if (null != groups && !groups.isEmpty()) {

            for (final FilterGroup fg : groups) {
                // Filters are appended group by group, so the flat list keeps group order; for
                // example, groups with 3 and 2 filters give 5 entries.
                allFilters.addAll(fg.filters);
            }
        }
        // favorite ids are stored as a JSON array in the user directory
        final List<Long> likeIds;
        File likeFile = new File(ConfigVersionStore.filesDir, "user_favorite_filter.json");
        String json;
        // The file is read only if it exists, and it is parsed only if its text is non-empty. An
        // empty file therefore gives an empty ID list rather than a parse attempt.
        if (likeFile.exists() && StringUtils.isNotEmpty(json = FileUtils.readText(likeFile.getAbsolutePath()))) {
            likeIds = (List<Long>) JsonUtils.fromJson(json, ArrayList.class, Long.class);
        } else {
            likeIds = new ArrayList<>();
        }

        // dispatch results to callback
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchResults(callback, groups, allFilters, likeIds);
            }
        }, true);
    }

    /**
     * Publishes groups, then filters, then sets done[0] to true, then sets the favorite IDs. Code
     * watching done can therefore see it true before the favorites are set.
     */
    public static void dispatchResults(final Callback callback,final List<FilterGroup> groups,final List allFilters,final List<Long> likeIds)
    {
        ((FilterLoadCallback)callback).getOwner().filterGroups.setValue(groups, new FilterGroupListUpdateEvent(groups));
        ((FilterLoadCallback)callback).getOwner().filters.setValue(allFilters, new FilterListUpdateEvent(allFilters));
        ((FilterLoadCallback)callback).done[0] = true;
        ((FilterLoadCallback)callback).getOwner().favoriteFilterIds.setValue(likeIds, new FavoriteFilterListUpdateEvent(likeIds));
    }

    public static interface Callback
    {

    }
}
