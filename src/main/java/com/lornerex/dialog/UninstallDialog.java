/*
 * Shows a confirm/cancel prompt as soon as it is constructed. OK calls MainActivity.uninstallApp
 * and then closes; Cancel only closes. Unlike the permission prompt, it leaves the dialog's cancel
 * settings unchanged.
 */
package com.lornerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.MainActivity;

public class UninstallDialog extends Dialog {

    private MainActivity mContext;

    public UninstallDialog(Activity context, int themeID) {
        super(context, themeID);
        // The Activity parameter must actually be a MainActivity; any other activity makes this
        // cast throw ClassCastException.
        mContext = (MainActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uninstall_dialog);

        TextView btCancel = (TextView) this.findViewById(R.id.btCancel);
        TextView btOK = (TextView) this.findViewById(R.id.btOK);
        btOK.setTypeface(MainActivity.type_Roboto_Medium);
        btCancel.setTypeface(MainActivity.type_Roboto_Medium);
        TextView tvTitle = (TextView) findViewById(R.id.txt_uninstall_Title);
        tvTitle.setTypeface(MainActivity.type_Roboto_Regular);

        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The uninstall request runs before dismiss, so the activity acts while the dialog
                // is still attached.
                mContext.uninstallApp();
                dismiss();
            }
        });

        show();
    }
}
