// Stand-in for androidx.navigation.Navigator (Navigation on support fragments is not served): a navigator
// shows destinations of one kind and tells its NavController where it went.
package androidx.navigation;

import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class Navigator<D extends NavDestination> {

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Name {
        String value();
    }

    public interface Extras {
    }

    public interface OnNavigatorNavigatedListener {
        void onNavigatorNavigated(Navigator navigator, int destId, int backStackEffect);
    }

    public static final int BACK_STACK_UNCHANGED = 0;
    public static final int BACK_STACK_DESTINATION_ADDED = 1;
    public static final int BACK_STACK_DESTINATION_POPPED = 2;

    private final List<OnNavigatorNavigatedListener> listeners = new ArrayList<>();

    public abstract D createDestination();

    public abstract void navigate(D destination, Bundle args, NavOptions navOptions, Extras navigatorExtras);

    public abstract boolean popBackStack();

    public Bundle onSaveState() {
        return null;
    }

    public void onRestoreState(Bundle savedState) {
    }

    public void onActive() {
    }

    public void onInactive() {
    }

    public final void addOnNavigatorNavigatedListener(OnNavigatorNavigatedListener listener) {
        listeners.add(listener);
        // In this stub, only adding the first listener calls onActive, and nothing calls
        // onInactive; the library's Navigator also has a remove method that calls onInactive when
        // the last listener goes.
        if (listeners.size() == 1) {
            onActive();
        }
    }

    protected final void dispatchOnNavigatorNavigated(int destId, int backStackEffect) {
        for (OnNavigatorNavigatedListener listener : new ArrayList<>(listeners)) {
            listener.onNavigatorNavigated(this, destId, backStackEffect);
        }
    }
}
