// Stand-in for pickerview's OnPickerChooseListener (org.jaaksi): told of the dialog's confirm (true lets it
// proceed) and cancel.
package org.jaaksi.pickerview.dialog;

public interface OnPickerChooseListener {
    boolean onConfirm();

    void onCancel();
}
