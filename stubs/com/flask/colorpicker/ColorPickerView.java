// Part of a small working replacement for the com.flask.colorpicker library, which Maven Central does not serve:
// only the wheel types that the app names. ColorPickerDialogBuilder draws the colours.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
