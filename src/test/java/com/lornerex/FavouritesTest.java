/*
 * Drives the favourites page of the floating popup under Robolectric, from a grid click through
 * AllAppActivity and back. Two launchable apps are registered in the shadow package manager, the
 * service is started and its icon tapped, and grid clicks are replayed on the latest dialog.
 * Choosing an empty favourite slot starts the picker with the slot index. Picking an app finishes
 * the picker and asks for the service again, and the test feeds that intent back into the same
 * service instance. Persistence is checked by dropping the DatabaseManager singleton and reloading
 * the lists.
 */
package com.lornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.AllAppActivity;
import com.lornerex.constant.ACTION;
import com.lornerex.database.DatabaseManager;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.service.LorneRexService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;


/**
 * Favourite slots and the app drawer, from the popup through AllAppActivity and back.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private LorneRexApplication app;
    /**
     * Null until the first startService call; later calls deliver their intent to this same
     * instance instead of creating another.
     */
    private LorneRexService service;

    @Before
    public void setUp() {
        TestState.freshInstall();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
        TestState.allowFloating(app);
        install("com.example.beta", "Beta");
        install("com.example.alpha", "Alpha");
    }

    /**
     * Registers a package with a label, a plain green icon and a main activity with a MAIN and
     * LAUNCHER filter, so a query for launcher activities can find it.
     */
    private void install(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    private void startService(Intent intent) {
        if (service == null) {
            // The first call runs the service through create and onStartCommand with start id 1;
            // later calls pass the intent straight to onStartCommand with start id 2.
            service = Robolectric.buildService(LorneRexService.class, intent).create().startCommand(0, 1).get();
        } else {
            service.onStartCommand(intent, 0, 2);
        }
    }

    private GridView grid(Dialog dialog, int id) {
        return (GridView) dialog.findViewById(id);
    }

    private static void click(GridView grid, int position) {
        // performItemClick needs a view, so a fresh cell is built from the adapter for that
        // position; the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Picks the app with this label in AllAppActivity. */
    private void pickApp(Intent intent, String label) {
        // setup runs the activity through create, start and resume before its grid is searched;
        // apps are matched by label, so the order the picker lists them in does not matter.
        AllAppActivity activity = Robolectric.buildActivity(AllAppActivity.class, intent).setup().get();
        GridView apps = (GridView) activity.findViewById(R.id.all_app_gv);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (label.equals(((com.lornerex.datamodel.AppInfo) apps.getAdapter().getItem(i)).getName())) {
                click(apps, i);
                // Picking an app must also close the picker.
                assertTrue(activity.isFinishing());
                return;
            }
        }
        // Reached only when no adapter item carries the label.
        throw new AssertionError(label + " not listed");
    }

    @Test
    public void emptySlotTakesAnAppThatLaunchesStaysAndCanBeRemoved() {
        startService(new Intent(app, LorneRexService.class));
        TestState.tapIcon(service);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Position 3 of the main grid opens the favourites page, and position 2 there is an empty
        // slot on a fresh install.
        click(grid(popup, R.id.main_popup_gv_main), 3);
        click(grid(popup, R.id.main_popup_gv_favor), 2);
        Intent choose = shadowOf(app).getNextStartedActivity();
        // The picker intent carries the slot index under the pos extra.
        assertEquals(2, choose.getIntExtra("pos", -1));

        // Cleared so that getNextStartedService returns the start caused by the pick, not one
        // recorded earlier.
        shadowOf(app).clearStartedServices();
        pickApp(choose, "Beta");
        // The service start that follows the pick goes back into the existing service, after which
        // the favourites grid must still be visible.
        startService(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, grid(popup, R.id.main_popup_gv_favor).getVisibility());
        assertEquals("com.example.beta", app.getActionListFavor().get(2).getPackageName());

        // the app is created again: the slot comes back from the database
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        app.loadDataList();
        assertEquals("Beta", app.getActionListFavor().get(2).getName());
        // Index 4 still holds the back item after the reload.
        assertEquals(ACTION.BACK_FAVOR, app.getActionListFavor().get(4));

        TestState.tapIcon(service);
        click(grid(popup, R.id.main_popup_gv_main), 3);
        click(grid(popup, R.id.main_popup_gv_favor), 2);
        // A second tap on the filled slot now launches the chosen package instead of the picker.
        assertEquals("com.example.beta", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        TestState.tapIcon(service);
        click(grid(popup, R.id.main_popup_gv_main), 3);
        GridView favor = grid(popup, R.id.main_popup_gv_favor);
        // The long click must report the event as consumed; the listener is called with a null
        // view.
        assertTrue(favor.getOnItemLongClickListener().onItemLongClick(favor, null, 2, 2));
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        app.loadDataList();
        // After another reload, the cleared slot is back to the add-app placeholder.
        assertEquals(ACTION.ADD_APP, app.getActionListFavor().get(2));
    }

    @Test
    public void testListFavorKeepsNineSlotsWhenGivenSeveralPages() {
        // Eighteen items, two pages of nine, with Beta at index 11, which is slot 2 of the second
        // page (11 - 9 = 2).
        ActionItem beta = new ActionItem(2000, "Beta", null);
        ArrayList<ActionItem> pages = new ArrayList<ActionItem>();
        for (int i = 0; i < 18; i++) {
            pages.add(i == 11 ? beta : ACTION.ADD_APP);
        }
        // testListFavor must return true and trim the list in place to nine slots, keeping Beta at
        // index 2 and the back item at index 4.
        assertTrue(app.testListFavor(pages));
        assertEquals(9, pages.size());
        assertEquals(beta, pages.get(2));
        assertEquals(ACTION.BACK_FAVOR, pages.get(4));
    }

    @Test
    public void appDrawerLaunchesTheAppTapped() {
        app.loadDataList();
        // Slot 0 of the main grid gets action 1020, which a click at position 0 then runs, and
        // which starts the app picker.
        app.getActionListMain().set(0, ACTION.getActionMap().get(1020));
        app.saveList("list_main", app.getActionListMain());
        startService(new Intent(app, LorneRexService.class));
        TestState.tapIcon(service);
        click(grid(ShadowDialog.getLatestDialog(), R.id.main_popup_gv_main), 0);
        pickApp(shadowOf(app).getNextStartedActivity(), "Alpha");
        // The launch intent for the picked app is the next activity started after the picker.
        assertEquals("com.example.alpha", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
