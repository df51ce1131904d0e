// Stand-in for androidx.viewbinding (the Android Gradle plugin's view-binding runtime, not served
// on Maven Central): the one interface that the app's hand-built bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
