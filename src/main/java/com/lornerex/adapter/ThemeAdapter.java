/*
 * Shows one preview image per theme, where each list entry is a drawable resource id. Row views
 * are recycled, with the image view cached in a holder in the tag. If an id does not resolve to a
 * drawable, the row shows the theme_blue drawable instead, so a bad id does not stop the list from
 * drawing.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.att.light.assistivetouch.R;

import java.util.ArrayList;

public class ThemeAdapter extends ArrayAdapter<Integer> {

    ArrayList<Integer> themeList;
    Context context;
    Integer[] data;


    public ThemeAdapter(Context context, int textViewResourceId, ArrayList<Integer> themeList) {
        super(context, textViewResourceId, themeList);
        this.themeList = themeList;
        this.context = context;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.theme_item_layout, null);
            viewHolder = new AppViewHolder();
            viewHolder.ivIcon=(ImageView)convertView.findViewById(R.id.theme_item_layout_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(AppViewHolder)convertView.getTag();
        }

        // getDrawable throws Resources.NotFoundException for an id with no drawable, which is the
        // only failure caught here.
        try{
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(themeList.get(position)));
        } catch (Resources.NotFoundException e){
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_blue));
        }
        return convertView;
    }


    private static class AppViewHolder {
        ImageView ivIcon;
    }
}
