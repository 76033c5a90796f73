/*
 * Lets the user pick an icon theme from a grid that ThemeAdapter fills from the application's
 * theme list. The tapped position goes to a DialogSelectListener and the dialog closes. The
 * constructor displays the dialog itself, on a transparent window background with a custom enter
 * and exit animation.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.MainActivity;
import com.lornerex.adapter.ThemeAdapter;
import com.lornerex.datamodel.DialogSelectListener;

public class IconSelectDialog extends Dialog {

    private LorneRexApplication mApp;
    private DialogSelectListener dialogSelectListener;

    public IconSelectDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.DialogActivityAnimation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_activity_layout);
        setCanceledOnTouchOutside(true);
        show();
        mApp = (LorneRexApplication) context.getApplicationContext();

        // Sets the same layout a second time after show(); the lookups below read views from this
        // second inflation.
        setContentView(R.layout.theme_activity_layout);
        TextView txtTitle = (TextView) findViewById(R.id.icon_title);
        txtTitle.setTypeface(MainActivity.type_Roboto_Medium);

        GridView gvIcon = (GridView) findViewById(R.id.theme_activity_gv_icon);
        // The position passed to the listener later is an index into this theme list.
        gvIcon.setAdapter(new ThemeAdapter(context, 0, mApp.getThemeList()));
        gvIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No null check here, so register a listener with setDialogSelectListener before
                // the grid can be tapped.
                dialogSelectListener.onSelected(position);
                dismiss();
            }
        });
    }

    public void setDialogSelectListener(DialogSelectListener dialogSelectListener) {
        this.dialogSelectListener = dialogSelectListener;
    }
}
