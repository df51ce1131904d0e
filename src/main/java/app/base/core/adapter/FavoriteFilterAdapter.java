/*
 * Builds the favourites list by mapping each stored favourite id to its filter through the view
 * model, keeping the order of the id list.
 */
package app.base.core.adapter;

import android.content.Context;

import com.prilaren.pelnovia.entity.Filter;

import java.util.ArrayList;
import java.util.List;

import app.home.adapter.FilterAdapter;

/**
 * The favourite filters, in the order they were starred.
 */
public class FavoriteFilterAdapter extends FilterAdapter {

    public FavoriteFilterAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<Filter> currentItems() {
        List<Filter> favorites = new ArrayList<>();
        List<Long> ids = viewModel.favoriteFilterIds.getValue();
        if (ids != null) {
            for (Long id : ids) {
                // Ids with no matching filter are skipped, and a null id list yields an empty
                // list.
                Filter filter = viewModel.findFilterById(id);
                if (filter != null) {
                    favorites.add(filter);
                }
            }
        }
        return favorites;
    }
}
