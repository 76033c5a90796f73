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
import com.lornerex.service.LorneRexService;

import java.util.ArrayList;

/**
 * One popup grid cell per slot: a tile in the service's display colour with the action's icon and
 * name, the icon dimmed while the action is off (half-dimmed while sound mode vibrates). A null
 * slot is an empty cell.
 */
public class ActionAdapter extends ArrayAdapter<ActionItem> {
    private static final float ALPHA_OFF = 0.35f;
    private static final float ALPHA_VIBRATE = 0.65f;

    public ActionAdapter(Context context, int resource, ArrayList<ActionItem> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.action_item_layout, parent, false);
        }
        View tile = convertView.findViewById(R.id.action_item_tile);
        ActionItem item = getItem(position);
        if (item == null) {
            tile.setVisibility(View.INVISIBLE);
            return convertView;
        }
        tile.setVisibility(View.VISIBLE);
        tile.setBackgroundColor(((LorneRexService) getContext()).getDisplayColor());
        ImageView icon = (ImageView) convertView.findViewById(R.id.action_item_icon);
        icon.setImageDrawable(item.getIcon());
        // The sound-mode tile holds the ringer mode: 0 silent, 1 vibrate, 2 normal.
        icon.setAlpha(item.isChecked() == 0 ? ALPHA_OFF
                : item.getAction() == 1012 && item.isChecked() == 1 ? ALPHA_VIBRATE : 1f);
        ((TextView) convertView.findViewById(R.id.action_item_name)).setText(item.getName());
        return convertView;
    }
}
