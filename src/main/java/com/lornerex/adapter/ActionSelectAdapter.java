/*
 * Draws rows for choosing an action, as used by PanelSettingFragment for its slots and its
 * chooser. Each row shows an ActionItem's icon and name; a null item shows no icon and the empty
 * label.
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
import com.lornerex.datamodel.ActionItem;

import java.util.List;

/**
 * Icon and name of each action to choose from; a null entry is the empty slot.
 */
public class ActionSelectAdapter extends ArrayAdapter<ActionItem> {

    public ActionSelectAdapter(Context context, int resource, List<ActionItem> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so both views are set on every call; a recycled row never keeps the
        // icon or name of an earlier item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.action_select_item, parent, false);
        }
        ActionItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.action_select_item_icon))
                .setImageDrawable(item == null ? null : item.getIcon());
        ((TextView) convertView.findViewById(R.id.action_select_item_name))
                .setText(item == null ? getContext().getString(R.string.str_empty) : item.getName());
        return convertView;
    }
}
