/*
 * Checks with Robolectric the application object's stored state: the three nine-slot action lists,
 * the display values and the gesture actions that loadDataList reads back. Each test calls
 * TestState.freshInstall first, so all of them start from the same state. restart drops the cached
 * DatabaseManager, so a second load goes through a new instance. Lists are compared as action
 * codes, and an empty (null) slot shows as 0.
 */
package com.lornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lornerex.constant.ACTION;
import com.lornerex.database.DatabaseManager;
import com.lornerex.datamodel.ActionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stored lists, display values and gestures, from a fresh install and across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
    /**
     * The Robolectric application cast to the app's own class, which holds the loaded lists,
     * display values and gesture actions.
     */
    private LorneRexApplication app;

    @Before
    public void setUp() {
        TestState.freshInstall();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
    }

    /** The app is created again: a new connection reads what the last one stored. */
    private void restart() {
        // Clearing the singleton's static field makes the next DatabaseManager.getInstance build a
        // new instance, so the reload goes through a new connection and not the old object.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        app.loadDataList();
    }

    private static List<Integer> actions(ArrayList<ActionItem> list) {
        List<Integer> actions = new ArrayList<Integer>();
        for (ActionItem item : list) {
            // A null slot is recorded as 0, which is why expected lists use 0 for empty slots:
            // setting slot 1 to null later reads back as 0 at index 1.
            actions.add(item == null ? 0 : item.getAction());
        }
        return actions;
    }

    @Test
    public void freshInstallGetsTheDefaultsAndChangesSurviveARestart() {
        app.loadDataList();
        // Expected defaults in slot order; the zeros are empty slots.
        assertEquals(Arrays.asList(0, 1002, 0, 1003, 1009, 1001, 0, 1000, 0), actions(app.getActionListMain()));
        assertEquals(Arrays.asList(1005, 1007, 1008, 1004, 1011, 1015, 1012, 1010, 1016), actions(app.getActionListSetting()));
        assertEquals(Arrays.asList(1013, 1013, 1013, 1013, 1014, 1013, 1013, 1013, 1013), actions(app.getActionListFavor()));
        assertEquals(50, app.getDisplaySize());
        assertEquals(35, app.getDisplayAlpha());
        assertEquals(2, app.getDisplayAnim());
        assertEquals(0, app.getDisplayTheme());
        // The default background is checked against the first entry of the colour list, not
        // against a literal.
        assertEquals(app.getColorList()[0].intValue(), app.getDisplayBackground());
        assertEquals(1026, app.getGestureAction("one_click"));
        assertEquals(1019, app.getGestureAction("double_click"));
        assertEquals(1027, app.getGestureAction("long_press"));

        // The list is changed in memory and then saved explicitly, while the size, background and
        // gesture setters are not followed by a save call, so they are expected to persist on
        // their own.
        app.getActionListMain().set(0, ACTION.getActionMap().get(1021));
        app.getActionListMain().set(1, null);
        app.saveList("list_main", app.getActionListMain());
        app.setDisplaySize(80);
        app.setDisplayBackground(app.getColorList()[2]);
        app.setGestureAction("long_press", 1028);
        restart();
        // Slot 0 now holds 1021, slot 1 was set to null and reads 0, and the other seven slots
        // keep their defaults.
        assertEquals(Arrays.asList(1021, 0, 0, 1003, 1009, 1001, 0, 1000, 0), actions(app.getActionListMain()));
        assertEquals(80, app.getDisplaySize());
        assertEquals(app.getColorList()[2].intValue(), app.getDisplayBackground());
        assertEquals(1028, app.getGestureAction("long_press"));
    }

    @Test
    public void aFavouriteWhoseAppIsGoneBecomesAnEmptySlot() {
        // Rows are written straight into the database as JSON arrays; the favourites row mixes a
        // package name that is not installed, nulls and a numeric code held as a string.
        DatabaseManager.getInstance(app).insertList("list_main", "[0,0,0,0,0,0,0,0,0]");
        DatabaseManager.getInstance(app).insertList("list_setting", "[0,0,0,0,0,0,0,0,0]");
        DatabaseManager.getInstance(app).insertList("list_favor",
                "[\"com.gone.app\",null,null,null,\"1014\",null,null,null,null]");
        app.loadDataList();
        // On load, the unknown package is replaced by ACTION.ADD_APP.
        assertEquals(ACTION.ADD_APP, app.getActionListFavor().get(0));
        app.saveList("list_favor", app.getActionListFavor());
        // Once saved again, the first element of the stored JSON parses to null, so the add-app
        // placeholder is stored as an empty slot.
        assertNull(new com.google.gson.Gson().fromJson(DatabaseManager.getInstance(app).getListJson("list_favor"), String[].class)[0]);
    }

    @Test
    public void everyGestureActionHasAnItemInTheMap() {
        // Each gesture-list item must be equal to the item the action map returns for its own
        // code.
        for (ActionItem item : ACTION.getActionGestureList()) {
            assertNotNull(item);
            assertEquals(item, ACTION.getActionMap().get(item.getAction()));
        }
        // Every code from 1000 through 1028 inclusive, 29 codes in all, must have a map entry.
        for (int code = 1000; code <= 1028; code++) {
            assertNotNull("action " + code, ACTION.getActionMap().get(code));
        }
    }
}
