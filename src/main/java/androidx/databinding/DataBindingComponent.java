package androidx.databinding;

/**
 * The component that bindings receive; the app's binding adapters are all static, so it declares
 * no getters.
 */
public interface DataBindingComponent {
}
