// Stands in for android.databinding.DataBindingComponent, which the data-binding compiler generates per app; this
// app declares no instance binding adapters, so it has no getters.
package android.databinding;

public interface DataBindingComponent {
}
