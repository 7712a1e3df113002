/*
 * Adapter that shows a string array in a spinner with simple_spinner_item text views, sized from
 * Constants rather than from textSize. The closed spinner uses combo_text_size and the open list
 * uses font_size with 10-pixel padding. The second constructor reads the strings from an array
 * resource and toasts the current textSize.
 */
package com.velrovan.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class SpinnerAdapter extends ArrayAdapter<String> {

    String[] items = new String[]{};
    Context context;
    private int textSize = 40;

    public SpinnerAdapter(final Context context,
                          final int textViewResourceId, final String[] objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        this.context = context;
    }

    public SpinnerAdapter(Context context, int resource, int textViewResourceId) {
        // textViewResourceId is passed on as the layout resource of the first constructor.
        this(context, textViewResourceId, context.getResources().getStringArray(resource));
        Toast.makeText(context, String.valueOf(this.getSpinnerTextSize()), Toast.LENGTH_LONG).show();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given; the cast holds because the root of
        // simple_spinner_item is a TextView.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_spinner_item, parent, false);

        }

        ((TextView) convertView).setText(items[position]);

        ((TextView) convertView).setPadding(10, 10, 10, 10);
        ((TextView) convertView).setTextSize(Constants.font_size);

        return convertView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Text sizes here are scale-independent pixels, and the -3 top padding nudges the text up
        // in the closed spinner.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);

        }

        ((TextView) convertView).setText(items[position]);

        ((TextView) convertView).setPadding(0, -3, 0, 0);
        ((TextView) convertView).setTextSize(Constants.combo_text_size);

        return convertView;

    }

    public void setSpinnerTextSize(int size) {
        this.textSize = size;
    }

    public int getSpinnerTextSize() {

        return this.textSize;

    }
}
