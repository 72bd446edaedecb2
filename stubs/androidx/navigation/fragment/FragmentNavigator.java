// Stand-in for androidx.navigation.fragment.FragmentNavigator (Navigation on support fragments is not
// served): fragment destinations, shown by replacing the fragment in one container.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;

@Navigator.Name("fragment")
public class FragmentNavigator extends Navigator<FragmentNavigator.Destination> {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;

    public FragmentNavigator(Context context, FragmentManager manager, int containerId) {
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
    }

    @Override
    public Destination createDestination() {
        return new Destination(this);
    }

    @Override
    public void navigate(Destination destination, Bundle args, NavOptions navOptions, Extras navigatorExtras) {
        // navOptions and navigatorExtras are ignored, and the transaction is not added to the
        // FragmentManager back stack, unlike the library's FragmentNavigator, which applies the
        // options and adds it.
        fragmentManager.beginTransaction().replace(containerId, destination.createFragment(args)).commit();
        dispatchOnNavigatorNavigated(destination.getId(), BACK_STACK_DESTINATION_ADDED);
    }

    @Override
    public boolean popBackStack() {
        // Always false here, so no destination is ever popped; the library's navigator pops the
        // FragmentManager back stack and returns whether it could.
        return false;
    }

    public static class Destination extends NavDestination {

        private String className;

        public Destination(Navigator<? extends Destination> fragmentNavigator) {
            super(fragmentNavigator);
        }

        public final void setClassName(String className) {
            this.className = className;
        }

        public Fragment createFragment(Bundle args) {
            try {
                Fragment fragment = (Fragment) Class.forName(className).newInstance();
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot create fragment " + className, e);
            }
        }
    }
}
