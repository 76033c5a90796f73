/*
 * Reuses the rate dialog layout and overwrites its texts to offer an upgrade, with a cancel button
 * and an upgrade button. The upgrade button forwards to MainActivity.onUpgradeAppButtonClicked.
 * Unlike the other dialogs here, its constructor does not call show, so the caller must show it.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.MainActivity;

public class VipUpgradeDialog extends Dialog {

    private MainActivity mContext;

    public VipUpgradeDialog(final MainActivity context, int themeID) {
        super(context, themeID);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);
        // A tap outside the dialog closes it, the same as the cancel button.
        setCanceledOnTouchOutside(true);

        TextView tvRateTitle = (TextView) findViewById(R.id.tvRateTitle);
        TextView tvRateContent = (TextView) findViewById(R.id.tvRateContent);
        TextView btExit = (TextView) findViewById(R.id.btExit);
        TextView btRate = (TextView) findViewById(R.id.btRate);

        // These texts replace whatever rate_dialog defines, so renaming ids in that shared layout
        // breaks this dialog as well.
        tvRateTitle.setText(mContext.getString(R.string.str_vip_upgrade));
        tvRateContent.setText(mContext.getString(R.string.str_vip_content));
        btExit.setText(mContext.getString(R.string.str_cancel));
        btRate.setText(mContext.getString(R.string.str_upgrade));

        tvRateTitle.setTypeface(MainActivity.type_Roboto_Medium);
        tvRateContent.setTypeface(MainActivity.type_Roboto_Regular);
        btExit.setTypeface(MainActivity.type_Roboto_Medium);
        btRate.setTypeface(MainActivity.type_Roboto_Medium);
        btRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first; then the activity handler runs with the tapped
                // button view, as if the click had happened in the activity itself.
                dismiss();
                mContext.onUpgradeAppButtonClicked(view);
            }
        });

        btExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
