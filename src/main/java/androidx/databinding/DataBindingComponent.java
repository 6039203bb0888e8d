package androidx.databinding;

/**
 * The app declares no binding adapters that need a component, so this interface is empty.
 */
public interface DataBindingComponent {
}
