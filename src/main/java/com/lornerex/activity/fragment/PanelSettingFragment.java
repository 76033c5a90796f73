/*
 * Edits one popup grid. newInstance stores the list key in the arguments, and onCreateView picks
 * the application's matching list and shows it. A tapped slot opens a chooser; the choice is
 * written into that same list object, saved under the key, and sent to a running service. The host
 * must be PanelSettingActivity, because the click handler casts to it to refresh the pages.
 */
package com.lornerex.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PanelSettingActivity;
import com.lornerex.adapter.ActionSelectAdapter;
import com.lornerex.constant.ACTION;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * The nine slots of one popup grid ("list_main" or "list_setting"). A tapped slot takes an action
 * chosen from the grid actions, or is left empty; the list is saved and a running service reloads it.
 */
public class PanelSettingFragment extends Fragment {
    /**
     * Argument key for the list name. Any value other than "list_main" selects the settings list.
     */
    private static final String KEY_LIST = "list";
    /**
     * Actions that work only as a favourite slot or as a gesture.
     */
    private static final List<Integer> NOT_IN_GRID = Arrays.asList(1013, 1014, 1026, 1027);

    public static PanelSettingFragment newInstance(String listKey) {
        PanelSettingFragment fragment = new PanelSettingFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LIST, listKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_setting, container, false);
        final String listKey = getArguments().getString(KEY_LIST);
        final LorneRexApplication app = (LorneRexApplication) getActivity().getApplicationContext();
        // This is the application's own list object, so setting a slot changes it in place before
        // it is saved.
        final ArrayList<ActionItem> list = "list_main".equals(listKey) ? app.getActionListMain() : app.getActionListSetting();
        ((TextView) view.findViewById(R.id.panel_setting_tv_title)).setText(
                "list_main".equals(listKey) ? R.string.str_panel_main : R.string.str_panel_setting);
        GridView gvSlots = (GridView) view.findViewById(R.id.panel_setting_gv);
        gvSlots.setAdapter(new ActionSelectAdapter(getActivity(), 0, list));
        gvSlots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int slot, long id) {
                final ArrayList<ActionItem> choices = new ArrayList<ActionItem>();
                // Index 0 of the choices is null, which the adapter shows as the empty entry;
                // choosing it clears the slot.
                choices.add(null);
                // Copying into a TreeMap orders the choices by action code, 1000 before 1001,
                // since a HashMap gives no fixed order.
                for (ActionItem item : new TreeMap<Integer, ActionItem>(ACTION.getActionMap()).values()) {
                    if (!NOT_IN_GRID.contains(item.getAction())) {
                        choices.add(item);
                    }
                }
                new AlertDialog.Builder(getActivity())
                        .setAdapter(new ActionSelectAdapter(getActivity(), 0, choices), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which counts the leading null, so which 0 clears the slot and
                                // which 1 picks the lowest allowed code, 1000.
                                list.set(slot, choices.get(which));
                                app.saveList(listKey, list);
                                // The service restarts only if the button is on, so the live popup
                                // picks up the saved list.
                                MainActivity.refreshFloating(getActivity());
                                ((PanelSettingActivity) getActivity()).refresh();
                            }
                        })
                        .show();
            }
        });
        return view;
    }
}
