/*
 * Builds and shows a modal prompt, titled with the permission reminder, as soon as it is
 * constructed. OK calls back into the owning MainActivity's checkPermission and then closes;
 * Cancel only closes.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.MainActivity;

public class PermissionDialog extends Dialog {

    private MainActivity mContext;

    public PermissionDialog(final MainActivity context, int themeID) {
        super(context, themeID);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.deactive_dialog);
        // Back-press and outside-touch cancelling are both turned off, so the user can leave the
        // dialog only through one of its two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView btCancel = (TextView) this.findViewById(R.id.btCancel);
        TextView btOK = (TextView) this.findViewById(R.id.btOK);
        btOK.setTypeface(MainActivity.type_Roboto_Medium);
        btCancel.setTypeface(MainActivity.type_Roboto_Medium);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(MainActivity.type_Roboto_Regular);
        txtTitle.setText(R.string.str_permission_remind);
        btOK.setText(R.string.str_ok);
        btCancel.setText(R.string.str_cancel);

        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity's permission check runs before dismiss, while the dialog is still
                // attached.
                mContext.checkPermission();
                dismiss();
            }
        });
        // The constructor calls show, so callers only need to construct the dialog.
        show();
    }
}
