/*
 * Confirms deactivating the app from SettingActivity: OK calls back into that activity and then
 * closes, and Cancel only closes.
 */
package com.lornerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.SettingActivity;

public class DeactiveDialog extends Dialog {


    /**
     * Narrowed from the constructor's Activity argument; any other activity type fails the cast
     * with a ClassCastException.
     */
    private SettingActivity mContext;

    /**
     * Opened by SettingActivity's uninstall row, whose deactiveApp runs on OK. The dialog shows
     * itself at the end.
     */
    public DeactiveDialog(Activity context, int theme) {

        super(context, theme);
        mContext = (SettingActivity) context;
        // Requested before setContentView, because window features cannot be added once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.deactive_dialog);

        TextView mTxtOK = (TextView) findViewById(R.id.btOK);
        TextView mTxtCancel = (TextView) findViewById(R.id.btCancel);

        mTxtOK.setTypeface(MainActivity.type_Roboto_Medium);
        mTxtCancel.setTypeface(MainActivity.type_Roboto_Medium);

        TextView mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtTitle.setTypeface(MainActivity.type_Roboto_Regular);

        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeactiveDialog.this.dismiss();
            }
        });

        mTxtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deactiveApp runs first, and the dialog is dismissed only after that call
                // returns.
                mContext.deactiveApp();
                DeactiveDialog.this.dismiss();
            }
        });

        show();
    }


}
