// Stands in for android.arch.lifecycle.ViewModel (lifecycle-viewmodel 1.1.1, not served): support 28's fragments keep their state in it.
package android.arch.lifecycle;

public abstract class ViewModel {
    /** Called once when the owning store is cleared. */
    protected void onCleared() {
    }
}
