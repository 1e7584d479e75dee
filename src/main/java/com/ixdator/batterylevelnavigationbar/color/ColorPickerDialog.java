/*
 * Inflates color_picker, seeds one SeekBar per channel from initialColor and wires all four to a
 * single listener that repaints the preview swatch with the colour rebuilt from the sliders. The
 * AlertDialog is built but not shown: callers set a title and call dialog.show(). OK hands back
 * this instance with getColor(), and Cancel hands back this instance alone, so one listener can
 * serve several pickers.
 */
package com.ixdator.batterylevelnavigationbar.color;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.ixdator.batterylevelnavigationbar.R;

/**
 * A colour chooser: one slider a channel (alpha only when supported) and a swatch of the colour.
 * OK hands the colour to onColorPicked, Cancel calls onCancel.
 */
public class ColorPickerDialog {

    public interface ColorPickerListener {
        void onColorPicked(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    public final AlertDialog dialog;
    private final View preview;
    private final SeekBar alpha, red, green, blue;

    public ColorPickerDialog(Context context, boolean supportsAlpha, int initialColor, final ColorPickerListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.color_picker, null);
        preview = view.findViewById(R.id.color_preview);
        alpha = (SeekBar) view.findViewById(R.id.color_alpha);
        red = (SeekBar) view.findViewById(R.id.color_red);
        green = (SeekBar) view.findViewById(R.id.color_green);
        blue = (SeekBar) view.findViewById(R.id.color_blue);
        // Without alpha support the hidden alpha slider stays at 255, so the picked colour is
        // always opaque: an initial 0x80FF0000 comes back from OK as 0xFFFF0000.
        alpha.setProgress(supportsAlpha ? Color.alpha(initialColor) : 255);
        alpha.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);
        red.setProgress(Color.red(initialColor));
        green.setProgress(Color.green(initialColor));
        blue.setProgress(Color.blue(initialColor));
        SeekBar.OnSeekBarChangeListener showColor = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // Listeners are attached only after the initial setProgress calls, so those calls paint
        // nothing, and the swatch is painted once by hand below.
        for (SeekBar channel : new SeekBar[]{alpha, red, green, blue}) {
            channel.setOnSeekBarChangeListener(showColor);
        }
        preview.setBackgroundColor(getColor());
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("OK", (d, which) -> listener.onColorPicked(this, getColor()))
                .setNegativeButton("Cancel", (d, which) -> listener.onCancel(this))
                .create();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    /**
     * Rebuilds the colour from the sliders' current progress rather than keeping a copy, so OK
     * returns exactly what the swatch shows.
     */
    private int getColor() {
        return Color.argb(alpha.getProgress(), red.getProgress(), green.getProgress(), blue.getProgress());
    }
}
