/*
 * Builds and shows a colour picker dialog on demand: the caller sets a title resource and a
 * listener, then show builds a four-column grid whose adapter draws one filled circle per entry of
 * COLORS, inside an AlertDialog with a cancel button. Tapping a cell dismisses the dialog and
 * hands that cell's colour to the listener, so setOnItemClickListener has to be called before
 * show.
 */
package com.zenridex.sat.pomodoromoon.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Dialog showing a grid of colour circles. A tap closes it and gives the listener the chosen
 * colour (an ARGB value) as the position argument.
 */
public class ColorPickerDialog {
    /**
     * Twenty colours, laid out as five rows of four; a cell's adapter position indexes this array
     * both for drawing and for the value sent to the listener.
     */
    private static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7,
            0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000};

    private final Context context;
    private int titleId;
    private ItemClickListener listener;

    public ColorPickerDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Cell side of 48 density-independent pixels in physical pixels: at density 2.0 this is
        // 96, giving grid padding 24 and circle padding 12.
        final int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setGravity(Gravity.CENTER);
        grid.setPadding(size / 4, size / 4, size / 4, size / 4);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return COLORS.length;
            }

            @Override
            public Object getItem(int position) {
                return COLORS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell view when the grid offers one; layout, padding and a new
                // circle drawable are set every time, so a reused view never keeps an old colour.
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setPadding(size / 8, size / 8, size / 8, size / 8);
                ShapeDrawable circle = new ShapeDrawable(new OvalShape());
                circle.getPaint().setColor(COLORS[position]);
                view.setImageDrawable(circle);
                return view;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setView(grid);
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The dialog is dismissed first, then the listener receives the colour value, not
                // the position, as its second argument.
                listener.onItemClick(view, COLORS[position]);
            }
        });
        dialog.show();
    }
}
