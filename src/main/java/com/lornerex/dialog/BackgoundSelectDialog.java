/*
 * Lets the user pick a background color from a grid that ColorAdapter fills from the application's
 * color list; the current choice index is passed to the adapter. The tapped position goes to the
 * registered DialogSelectListener and the dialog closes. The constructor shows the dialog itself.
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
import com.lornerex.adapter.ColorAdapter;
import com.lornerex.datamodel.DialogSelectListener;

public class BackgoundSelectDialog extends Dialog {

    private LorneRexApplication mApp;
    private DialogSelectListener dialogSelectListener;

    public BackgoundSelectDialog(Context context, int theme, int selectedIndex) {
        super(context, theme);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.DialogActivityAnimation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_activity_layout);
        setCanceledOnTouchOutside(true);
        // show() runs before the content swap below, so the window is already visible when the
        // color layout replaces the first one.
        show();
        mApp = (LorneRexApplication) context.getApplicationContext();

        // Replaces the layout set above; the title and grid lookups that follow read views from
        // this color layout.
        setContentView(R.layout.color_activity_layout);
        TextView txtTitle = (TextView) findViewById(R.id.color_title);
        txtTitle.setTypeface(MainActivity.type_Roboto_Medium);

        GridView gvColor = (GridView) findViewById(R.id.theme_activity_gv_icon);
        gvColor.setAdapter(new ColorAdapter(context, 0, mApp.getColorList(), selectedIndex));
        gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Calls the listener without a null check, so setDialogSelectListener must run
                // before the user can tap a cell.
                dialogSelectListener.onSelected(position);
                dismiss();
            }
        });
    }

    public void setDialogSelectListener(DialogSelectListener dialogSelectListener) {
        this.dialogSelectListener = dialogSelectListener;
    }
}
