/*
 * Lists every launcher activity on the device in a grid sorted by label, then handles one tap and
 * closes. onCreate reads both extras once and builds the list with getLaunchableApps. The adapter
 * and the click listener share that one list, so a grid position always indexes the app it shows.
 * A tap either launches the app or sends it to LorneRexService together with the slot number.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.att.light.assistivetouch.R;
import com.lornerex.adapter.AppAdapter;
import com.lornerex.controller.LaunchAppController;
import com.lornerex.datamodel.AppInfo;
import com.lornerex.service.LorneRexService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The launchable apps, by name. Opened with "lauch_app" it is the popup's app drawer: a tap
 * launches the app. Opened with "pos" it fills that favourite slot: the app goes back to
 * LorneRexService as "add_app_key".
 */
public class AllAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
        // Without the extra, a tap fills a slot. "pos" defaults to 0, so a caller that omits it
        // fills the first slot.
        final boolean isLaunchApp = getIntent().getBooleanExtra("lauch_app", false);
        final int pos = getIntent().getIntExtra("pos", 0);
        final ArrayList<AppInfo> apps = getLaunchableApps();

        GridView gvApps = (GridView) findViewById(R.id.all_app_gv);
        gvApps.setAdapter(new AppAdapter(this, 0, apps));
        gvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same sorted list the adapter draws, so the fourth cell is
                // apps.get(3).
                AppInfo app = apps.get(position);
                if (isLaunchApp) {
                    new LaunchAppController(AllAppActivity.this).launchApp(app.getPackageName());
                } else {
                    Intent intent = new Intent(AllAppActivity.this, LorneRexService.class);
                    intent.setAction("com.truiton.foregroundservice.action.startforeground");
                    intent.putExtra("add_app_key", app);
                    intent.putExtra("pos", pos);
                    startService(intent);
                }
                // Both branches close the picker after a single tap, so each opening handles one
                // choice.
                finish();
            }
        });
    }

    private ArrayList<AppInfo> getLaunchableApps() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        // There is one entry per launcher activity, so a package with two launcher activities
        // appears twice, each with its own label.
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            apps.add(new AppInfo(info.loadLabel(packageManager).toString(), info.activityInfo.packageName,
                    info.loadIcon(packageManager)));
        }
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                // The comparison ignores case, so "camera" sorts before "Clock"; a plain compareTo
                // would put every capitalised label first.
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        return apps;
    }
}
