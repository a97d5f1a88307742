// Stands in for com.vector.update_app.UpdateCallback (update_app, not served).
package com.vector.update_app;

public abstract class UpdateCallback {
    /** Reads the server's update JSON. */
    protected abstract UpdateAppBean parseJson(String json);

    /** By default offers the update in a dialog. */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog(updateApp);
    }

    public void noNewApp(String error) {
    }
}
