/*
 * Base for panel presenters, holding the Android Context each subclass uses.
 */
package app.beauty.panel;

import android.content.Context;

public abstract class BasePresenter {

    public Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }
}
