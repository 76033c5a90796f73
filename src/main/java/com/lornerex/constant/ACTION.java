/*
 * Keeps a static table from action code to a single ActionItem, filled by setContext from string
 * and drawable resources. Until setContext runs, the map is empty and the three shortcut fields
 * are null. getActionMap returns the live map itself, not a copy. getActionGestureList builds a
 * new list in the fixed gesture order from that map. Callers therefore hold the map's own items,
 * whichever accessor they use.
 */
package com.lornerex.constant;

import android.content.Context;

import com.att.light.assistivetouch.R;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every action code the popup grids and the gestures handle, each with one shared ActionItem. The
 * lists of LorneRexApplication hold these same objects, so a state set on one shows in every grid.
 */
public class ACTION {
    /**
     * Shortcuts into the map, reassigned on each setContext and null before the first call.
     */
    public static ActionItem ADD_APP;
    public static ActionItem BACK_FAVOR;
    public static ActionItem FLASHLIGHT;

    /**
     * Gesture actions, in the order the gesture dialog shows them: the codes doAction runs.
     */
    private static final int[] GESTURE_ACTIONS = {1026, 1027, 1000, 1022, 1019, 1018, 1020, 1021,
            1002, 1023, 1009, 1010, 1028};

    private static HashMap<Integer, ActionItem> actionMap = new HashMap<Integer, ActionItem>();

    /**
     * Builds the items from the string and drawable resources. Runs once per process, from the
     * Application.
     */
    public static void setContext(Context context) {
        // Cleared first, so a second call replaces every item with new objects. Lists built from
        // the earlier items then no longer share state with the map.
        actionMap.clear();
        put(context, 1000, R.string.action_home, R.drawable.ic_action_home);
        put(context, 1001, R.string.action_setting, R.drawable.ic_action_setting);
        put(context, 1002, R.string.action_lock, R.drawable.ic_action_lock);
        put(context, 1003, R.string.action_favor, R.drawable.ic_action_favor);
        put(context, 1004, R.string.action_location, R.drawable.ic_action_location);
        put(context, 1005, R.string.action_wifi, R.drawable.ic_action_wifi);
        put(context, 1006, R.string.action_airplane, R.drawable.ic_action_airplane);
        put(context, 1007, R.string.action_bluetooth, R.drawable.ic_action_bluetooth);
        put(context, 1008, R.string.action_rotate, R.drawable.ic_action_rotate);
        put(context, 1009, R.string.action_boost, R.drawable.ic_action_boost);
        put(context, 1010, R.string.action_flashlight, R.drawable.ic_action_flashlight);
        put(context, 1011, R.string.action_back_main, R.drawable.ic_action_back_main);
        put(context, 1012, R.string.action_sound_mode, R.drawable.ic_action_sound_mode);
        put(context, 1013, R.string.action_add_app, R.drawable.ic_action_add_app);
        // Code 1014 is skipped by put; it is added below with its own constructor.
        put(context, 1015, R.string.action_volume_up, R.drawable.ic_action_volume_up);
        put(context, 1016, R.string.action_volume_down, R.drawable.ic_action_volume_down);
        put(context, 1017, R.string.action_brightness, R.drawable.ic_action_brightness);
        put(context, 1018, R.string.action_notification, R.drawable.ic_action_notification);
        put(context, 1019, R.string.action_recent, R.drawable.ic_action_recent);
        put(context, 1020, R.string.action_app_drawer, R.drawable.ic_action_app_drawer);
        put(context, 1021, R.string.action_screenshot, R.drawable.ic_action_screenshot);
        put(context, 1022, R.string.action_back, R.drawable.ic_action_back);
        put(context, 1023, R.string.action_power, R.drawable.ic_action_power);
        put(context, 1024, R.string.action_sound, R.drawable.ic_action_sound);
        put(context, 1025, R.string.action_mobile_data, R.drawable.ic_action_mobile_data);
        put(context, 1026, R.string.action_show_menu, R.drawable.ic_action_show_menu);
        put(context, 1027, R.string.action_hide_icon, R.drawable.ic_action_hide_icon);
        put(context, 1028, R.string.action_camera, R.drawable.ic_action_camera);
        // The back-favourite slot is stored as the package name "1014" (see restoreDataList).
        actionMap.put(1014, new ActionItem(1014, context.getString(R.string.action_back_favor),
                context.getResources().getDrawable(R.drawable.ic_action_back_favor), 1, "1014"));
        // Looked up only after the map is filled, so these shortcuts point at the same objects the
        // map hands out.
        ADD_APP = actionMap.get(1013);
        BACK_FAVOR = actionMap.get(1014);
        FLASHLIGHT = actionMap.get(1010);
    }

    private static void put(Context context, int action, int nameId, int iconId) {
        actionMap.put(action, new ActionItem(action, context.getString(nameId),
                context.getResources().getDrawable(iconId)));
    }

    public static HashMap<Integer, ActionItem> getActionMap() {
        return actionMap;
    }

    /**
     * Each call returns a fresh list whose elements are the shared items. Before setContext has
     * run, every element is null.
     */
    public static ArrayList<ActionItem> getActionGestureList() {
        ArrayList<ActionItem> list = new ArrayList<ActionItem>();
        for (int action : GESTURE_ACTIONS) {
            list.add(actionMap.get(action));
        }
        return list;
    }
}
