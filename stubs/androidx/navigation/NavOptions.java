// Stand-in for androidx.navigation.NavOptions (Navigation on support fragments is not served): launch
// mode and animations of one navigation; an unset animation is -1.
package androidx.navigation;

/**
 * Unlike the library's NavOptions, this stub has no pop-up-to destination or inclusive flag, so a
 * navigation cannot ask to pop the back stack.
 */
public final class NavOptions {

    private boolean launchSingleTop;
    private boolean clearTask;
    private int enterAnim = -1;
    private int exitAnim = -1;
    private int popEnterAnim = -1;
    private int popExitAnim = -1;

    private NavOptions() {
    }

    public boolean shouldLaunchSingleTop() {
        return launchSingleTop;
    }

    public boolean shouldClearTask() {
        return clearTask;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public int getPopEnterAnim() {
        return popEnterAnim;
    }

    public int getPopExitAnim() {
        return popExitAnim;
    }

    public static final class Builder {
        private final NavOptions options = new NavOptions();

        public Builder setLaunchSingleTop(boolean singleTop) {
            options.launchSingleTop = singleTop;
            return this;
        }

        public Builder setClearTask(boolean clearTask) {
            options.clearTask = clearTask;
            return this;
        }

        public Builder setEnterAnim(int enterAnim) {
            options.enterAnim = enterAnim;
            return this;
        }

        public Builder setExitAnim(int exitAnim) {
            options.exitAnim = exitAnim;
            return this;
        }

        public Builder setPopEnterAnim(int popEnterAnim) {
            options.popEnterAnim = popEnterAnim;
            return this;
        }

        public Builder setPopExitAnim(int popExitAnim) {
            options.popExitAnim = popExitAnim;
            return this;
        }

        public NavOptions build() {
            return options;
        }
    }
}
