// Stand-in for androidx.navigation.Navigation (Navigation on support fragments is not served): finds the
// NavController a nav host set on its view.
package androidx.navigation;

import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class Navigation {

    private static final Map<View, NavController> CONTROLLERS = new WeakHashMap<>();

    private Navigation() {
    }

    public static NavController findNavController(Activity activity, int viewId) {
        for (View view = activity.findViewById(viewId); view != null;
                view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            NavController controller = CONTROLLERS.get(view);
            if (controller != null) {
                return controller;
            }
        }
        throw new IllegalStateException("Activity " + activity + " does not have a NavController set on " + viewId);
    }

    public static void setViewNavController(View view, NavController controller) {
        CONTROLLERS.put(view, controller);
    }
}
