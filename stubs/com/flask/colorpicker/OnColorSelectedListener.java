// Part of a small working replacement for the com.flask.colorpicker library: told of each colour tapped or typed.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
