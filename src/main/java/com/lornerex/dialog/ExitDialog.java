/*
 * Exit prompt for MainActivity built on the rate layout. Exit finishes the activity. Rate opens
 * this app's Play Store page, thanks the user with a toast, records the click through the
 * application object and closes the dialog. Tapping outside cancels it and leaves the activity
 * running. The constructor never calls show(), so the caller must.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.att.light.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.MainActivity;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.util.ToastUtils;

public class ExitDialog extends Dialog {

    private MainActivity mContext;
    private LorneRexApplication mApp;

    public ExitDialog(MainActivity context, int theme) {

        super(context, theme);
        mContext = context;
        mApp = (LorneRexApplication) mContext.getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);
        // Touching outside only cancels the dialog, so the user can return to MainActivity without
        // picking either button.
        setCanceledOnTouchOutside(true);

        TextView btnExit = (TextView) findViewById(R.id.btExit);
        TextView btnRate = (TextView) findViewById(R.id.btRate);

        btnExit.setTypeface(MainActivity.type_Roboto_Medium);
        btnRate.setTypeface(MainActivity.type_Roboto_Medium);

        TextView title = (TextView) findViewById(R.id.tvRateTitle);
        title.setTypeface(MainActivity.type_Roboto_Medium);

        TextView txtRateContent = (TextView) findViewById(R.id.tvRateContent);
        txtRateContent.setTypeface(MainActivity.type_Roboto_Regular);

        btnExit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mContext.finish();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Uses the installed package name, so the link points at this app's own listing.
                String pkgName = mContext.getPackageName();
                Intent tmpIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                mContext.startActivity(tmpIntent);
                ActivityAnim.slideIn(mContext);
                ToastUtils.showToast(mContext, "Thank for your rating and comment :)", Toast.LENGTH_LONG);
                mApp.setClickedAds();
                // Dismissed only after the store intent and the click record, so MainActivity
                // stays open behind the store page.
                ExitDialog.this.dismiss();
            }
        });
    }


}
