/*
 * Shows color swatches and marks the one that matches the current background color. Each row's
 * swatch is a shape whose fill is set to the color at that position. A check overlay appears only
 * when the swatch's RGB equals the background's RGB, with alpha ignored. Row views are recycled
 * through a holder kept in the view tag.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.att.light.assistivetouch.R;

public class ColorAdapter extends ArrayAdapter<Integer> {

    private Integer[] themeList;
    /**
     * The color the swatches are compared with; it is fixed for the adapter's life because only
     * the constructor sets it.
     */
    private int backgroundColor;
    private Context context;


    public ColorAdapter(Context context, int textViewResourceId, Integer[] themeList, int backgroundColor) {
        super(context, textViewResourceId, themeList);
        this.themeList = themeList;
        this.context = context;
        this.backgroundColor = backgroundColor;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.color_item_layout, null);
            viewHolder = new AppViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.color_item_layout_img);
            viewHolder.ivChecked = (FrameLayout) convertView.findViewById(R.id.color_item_layout_checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
        }
        Log.d("TEST", "Color " + position + " = " + (themeList[position] & 0x00FFFFFF) + " " + (backgroundColor & 0x00FFFFFF));
        // Masking drops the alpha byte, so 0xFF112233 and 0x80112233 both reduce to 0x112233 and
        // count as the same color.
        if ((themeList[position] & 0x00FFFFFF) == (backgroundColor & 0x00FFFFFF)) {
            viewHolder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivChecked.setVisibility(View.GONE);
        }

        // The icon's background must be a GradientDrawable, or this cast throws.
        GradientDrawable bgShape = (GradientDrawable) viewHolder.ivIcon.getBackground();
        bgShape.setColor(themeList[position]);

        return convertView;
    }


    private static class AppViewHolder {
        ImageView ivIcon;
        FrameLayout ivChecked;
    }
}
