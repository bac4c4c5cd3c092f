// Small working replacement for the com.flask.colorpicker dialog builder, which Maven Central does not serve.
// The dialog shows `density` colours around the hue wheel, then white and black; a tap chooses one. With
// showColorEdit(true) a hex field (#AARRGGBB) shows the choice and takes a typed colour. OK hands the chosen
// colour to the ColorPickerClickListener (allColors is null: there is one colour slot).
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor = Color.WHITE;
    private int density = 10;
    private boolean showColorEdit;
    private int colorEditTextColor = Color.BLACK;
    private OnColorSelectedListener onColorSelectedListener;
    private EditText colorEdit;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /**
     * The wheel type is ignored here, so every dialog shows the same swatch grid; the library's
     * builder uses it to choose how the colour wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(dialog, selectedColor, null);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean showColorEdit) {
        this.showColorEdit = showColorEdit;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int colorEditTextColor) {
        this.colorEditTextColor = colorEditTextColor;
        return this;
    }

    public AlertDialog build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GridLayout swatches = new GridLayout(context);
        swatches.setColumnCount(7);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        // In the library, density sets how finely the wheel is divided into colour dots; here it
        // counts the hue swatches. With density 10 the hues are 0°, 36° … 324°, followed by white
        // and black.
        for (int i = 0; i <= density + 1; i++) {
            final int color = i < density ? Color.HSVToColor(new float[] {360f * i / density, 1f, 1f})
                    : i == density ? Color.WHITE : Color.BLACK;
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setContentDescription(hex(color));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(color);
                    if (colorEdit != null) colorEdit.setText(hex(color));
                }
            });
            swatches.addView(swatch, size, size);
        }
        layout.addView(swatches);
        if (showColorEdit) {
            colorEdit = new EditText(context);
            colorEdit.setTextColor(colorEditTextColor);
            colorEdit.setText(hex(selectedColor));
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        select(Color.parseColor(s.toString().trim()));
                    } catch (IllegalArgumentException e) {
                        // not a colour (yet): the choice stays as it was
                    }
                }
            });
            layout.addView(colorEdit);
        }
        builder.setView(layout);
        return builder.create();
    }

    private void select(int color) {
        if (color == selectedColor) return;
        selectedColor = color;
        if (onColorSelectedListener != null) onColorSelectedListener.onColorSelected(color);
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
