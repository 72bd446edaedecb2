// Stand-in for android.viewbinding.ViewBinding (view binding runtime, not served), which data binding 9.5's
// ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
