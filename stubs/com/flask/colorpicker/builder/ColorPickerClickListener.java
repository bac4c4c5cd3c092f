// Part of a small working replacement for the com.flask.colorpicker library: handed the chosen colour on OK.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
