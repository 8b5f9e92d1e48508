package androidx.databinding;

/**
 * The component that the data-binding compiler writes for the app: it would hand out the
 * objects of instance binding adapters, and this app has none.
 */
public interface DataBindingComponent {
}
