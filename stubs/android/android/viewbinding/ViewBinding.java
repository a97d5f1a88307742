// Stands in for android.viewbinding.ViewBinding (artifact com.android.databinding:viewbinding, not served), the
// interface that android.databinding.ViewDataBinding of library 9.3.2 implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
