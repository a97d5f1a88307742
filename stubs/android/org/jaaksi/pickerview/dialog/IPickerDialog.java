// Stand-in for pickerview's IPickerDialog (org.jaaksi): the dialog a picker's view is shown in.
package org.jaaksi.pickerview.dialog;

import org.jaaksi.pickerview.picker.BasePicker;

public interface IPickerDialog {
    void onCreate(BasePicker picker);

    void showDialog();
}
