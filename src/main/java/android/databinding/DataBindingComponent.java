package android.databinding;

/**
 * What the data binding compiler generates for the app: the component interface bindings take.
 * The app's binding adapters are all static, so it has no getters.
 */
public interface DataBindingComponent {
}
