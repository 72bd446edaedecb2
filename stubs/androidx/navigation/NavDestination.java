// Stand-in for androidx.navigation.NavDestination (Navigation on support fragments is not served):
// one node of a navigation graph, identified by its id and shown by its navigator.
package androidx.navigation;

public class NavDestination {

    private final Navigator<? extends NavDestination> navigator;
    private int id;

    public NavDestination(Navigator<? extends NavDestination> navigator) {
        this.navigator = navigator;
    }

    public final Navigator<? extends NavDestination> getNavigator() {
        return navigator;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }
}
