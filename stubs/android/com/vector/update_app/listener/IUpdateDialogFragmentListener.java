// Stands in for com.vector.update_app.listener.IUpdateDialogFragmentListener (update_app, not served).
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
