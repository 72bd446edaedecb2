// Stand-in for androidx.navigation.fragment.NavHostFragment (Navigation on support fragments is not
// served): a fragment whose container shows the destinations of the graph named by its app:navGraph
// attribute (an XML resource: <navigation app:startDestination> holding <fragment android:id android:name>),
// starting at the start destination.
package androidx.navigation.fragment;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;

import org.xmlpull.v1.XmlPullParser;

public class NavHostFragment extends Fragment {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String APP = "http://schemas.android.com/apk/res-auto";
    private static final String KEY_NAVIGATOR_STATE = "android-support-nav:fragment:navigatorState";

    private final NavController navController = new NavController();
    private Navigator<? extends FragmentNavigator.Destination> navigator;
    private int graphId;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        graphId = attrs.getAttributeResourceValue(APP, "navGraph", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator = createFragmentNavigator();
        int startDestination = 0;
        try (XmlResourceParser parser = getResources().getXml(graphId)) {
            // Only the navigation and fragment tags are read here, and any other tag is skipped;
            // the library's NavHostFragment inflates the whole graph with NavInflater.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("navigation".equals(parser.getName())) {
                    startDestination = parser.getAttributeResourceValue(APP, "startDestination", 0);
                } else if ("fragment".equals(parser.getName())) {
                    FragmentNavigator.Destination destination = navigator.createDestination();
                    destination.setId(parser.getAttributeResourceValue(ANDROID, "id", 0));
                    destination.setClassName(parser.getAttributeValue(ANDROID, "name"));
                    navController.addDestination(destination);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read navigation graph " + graphId, e);
        }
        Bundle navigatorState = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_NAVIGATOR_STATE);
        if (navigatorState != null) {
            navigator.onRestoreState(navigatorState);
        } else {
            navController.navigate(startDestination, null, null);
        }
    }

    protected Navigator<? extends FragmentNavigator.Destination> createFragmentNavigator() {
        return new FragmentNavigator(requireContext(), getChildFragmentManager(), getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setId(getId());
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Navigation.setViewNavController(view, navController);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the navigator's own state is saved here; the library's NavHostFragment also saves
        // the NavController's state.
        Bundle navigatorState = navigator.onSaveState();
        if (navigatorState != null) {
            outState.putBundle(KEY_NAVIGATOR_STATE, navigatorState);
        }
    }
}
