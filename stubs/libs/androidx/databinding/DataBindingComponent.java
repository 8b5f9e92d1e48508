package androidx.databinding;

/**
 * Stands in for the DataBindingComponent interface that the data-binding compiler generates into
 * each app. The app declares no instance binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
