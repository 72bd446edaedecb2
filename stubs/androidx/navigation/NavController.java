// Stand-in for androidx.navigation.NavController (Navigation on support fragments is not served): holds
// the graph's destinations, hands a navigation to the destination's navigator and tells its listeners
// where the navigators went.
package androidx.navigation;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NavController implements Navigator.OnNavigatorNavigatedListener {

    public interface OnNavigatedListener {
        void onNavigated(NavController controller, NavDestination destination);
    }

    private final SparseArray<NavDestination> destinations = new SparseArray<>();
    private final List<OnNavigatedListener> listeners = new ArrayList<>();
    private final Set<Navigator<?>> navigators = new HashSet<>();
    private NavDestination current;

    public void addDestination(NavDestination destination) {
        destinations.put(destination.getId(), destination);
        if (navigators.add(destination.getNavigator())) {
            destination.getNavigator().addOnNavigatorNavigatedListener(this);
        }
    }

    public NavDestination getCurrentDestination() {
        return current;
    }

    @SuppressWarnings("unchecked")
    public void navigate(int destId, Bundle args, NavOptions navOptions) {
        // Only destination ids are looked up here, so an action id throws in this stub, unlike the
        // Navigation library, which first resolves an action of the current destination to its
        // target.
        NavDestination destination = destinations.get(destId);
        if (destination == null) {
            throw new IllegalArgumentException("navigation destination " + destId
                    + " is unknown to this NavController");
        }
        ((Navigator<NavDestination>) destination.getNavigator()).navigate(destination, args, navOptions, null);
    }

    public void addOnNavigatedListener(OnNavigatedListener listener) {
        listeners.add(listener);
        if (current != null) {
            listener.onNavigated(this, current);
        }
    }

    @Override
    public void onNavigatorNavigated(Navigator navigator, int destId, int backStackEffect) {
        current = destinations.get(destId);
        if (current != null) {
            for (OnNavigatedListener listener : new ArrayList<>(listeners)) {
                listener.onNavigated(this, current);
            }
        }
    }
}
