/*
 * Fills each list row with the name and icon of the AppInfo at that position, reusing row views
 * that the list hands back. A row's two child views are looked up once, when the row is inflated,
 * and kept in a holder stored as the view's tag. Later calls for a recycled row only read the tag
 * and rebind the text and image.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.datamodel.AppInfo;

import java.util.ArrayList;

public class AppAdapter extends ArrayAdapter<AppInfo> {

    /**
     * The same list is handed to the superclass, so getCount and this list agree on size and
     * order.
     */
    ArrayList<AppInfo> appList;
    Context context;
    Integer[] data;


    public AppAdapter(Context context, int textViewResourceId,ArrayList<AppInfo> appList) {
        super(context, textViewResourceId,appList);
        this.appList = appList;
        this.context = context;

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppViewHolder viewHolder = null;

        // A non-null convertView was inflated by an earlier call here, so its tag holds an
        // AppViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_app_layout, null);
            viewHolder = new AppViewHolder();
            viewHolder.tvName=(TextView)convertView.findViewById(R.id.custom_button_layout_text);
            viewHolder.ivIcon=(ImageView)convertView.findViewById(R.id.custom_button_layout_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(AppViewHolder)convertView.getTag();
        }

        AppInfo componentName = appList.get(position);

        viewHolder.tvName.setText(componentName.getName());
        viewHolder.ivIcon.setImageDrawable(componentName.getIcon());

        return convertView;
    }


    private static class AppViewHolder {
        TextView tvName;
        ImageView ivIcon;
    }
}
