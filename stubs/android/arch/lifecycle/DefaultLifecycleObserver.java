/*
 * Stand-in for android.arch.lifecycle.DefaultLifecycleObserver (lifecycle common-java8, which no registry serves):
 * a FullLifecycleObserver with empty default callbacks, so Lifecycling adapts it as the library does.
 */
package android.arch.lifecycle;

import android.support.annotation.NonNull;

public interface DefaultLifecycleObserver extends FullLifecycleObserver {
    @Override
    default void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onDestroy(@NonNull LifecycleOwner owner) {
    }
}
