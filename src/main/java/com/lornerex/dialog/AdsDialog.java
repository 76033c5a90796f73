/*
 * Shows a promotion dialog over MainActivity that builds its views, wires one shared click handler
 * and displays itself from the constructor. The handler branches on the clicked view's ID. The
 * rate button opens this app's own Play Store page and records the click through the application
 * object. The view button and the whole content container open a fixed store listing, and the
 * cancel button ends the host activity. Tapping outside does not close it.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.att.light.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.MainActivity;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.util.ToastUtils;

public class AdsDialog extends Dialog {

    /**
     * Typed as MainActivity, so only that activity can host the dialog; it starts the intents,
     * runs the slide animation and is finished on cancel.
     */
    private MainActivity mContext;
    private LorneRexApplication mApp;

    private View.OnClickListener onClick = new View.OnClickListener() {

        public void onClick(View v) {
            Intent tmpIntent;

            switch (v.getId()) {
                case R.id.ads_dialog_btRate:

                    // Builds the store URL from the running package name, so the link follows
                    // whatever package the app is installed as.
                    String pkgName = mContext.getPackageName();
                    tmpIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                    mContext.startActivity(tmpIntent);
                    ActivityAnim.slideIn(mContext);
                    ToastUtils.showToast(mContext, "Thank for your rating and comment :)", Toast.LENGTH_LONG);
                    // Sets the application-level flag once the store page is launched; this branch
                    // leaves the dialog open.
                    mApp.setClickedAds();
                    break;

                case R.id.ads_dialog_btView:
                // The container shares the view button's case, so a tap anywhere in the promo
                // content opens the same listing.
                case R.id.ads_dialog_main_container:

                    tmpIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.assistivetouch.lockscreen"));
                    mContext.startActivity(tmpIntent);
                    ActivityAnim.slideIn(mContext);
                    break;

                case R.id.ads_dialog_btCancle:
                    // Finishes MainActivity instead of only dismissing, so cancelling here leaves
                    // the activity.
                    mContext.finish();
                    break;

                default:
                    break;
            }
        }
    };

    public AdsDialog(MainActivity context, int theme) {

        super(context, theme);
        mContext = context;
        mApp = (LorneRexApplication) mContext.getApplicationContext();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_dialog);
        setCanceledOnTouchOutside(false);

        TextView btCancel = (TextView) findViewById(R.id.ads_dialog_btCancle);
        TextView btView = (TextView) findViewById(R.id.ads_dialog_btView);
        TextView btRate = (TextView) findViewById(R.id.ads_dialog_btRate);

        btCancel.setTypeface(MainActivity.type_Roboto_Medium);
        btView.setTypeface(MainActivity.type_Roboto_Medium);
        btRate.setTypeface(MainActivity.type_Roboto_Medium);

        TextView mTxtTitle = (TextView) findViewById(R.id.ads_dialog_title);
        mTxtTitle.setTypeface(MainActivity.type_Roboto_Medium);

        TextView mTxtContent = (TextView) findViewById(R.id.ads_dialog_app_title);
        mTxtContent.setTypeface(MainActivity.type_Roboto_Regular);

        LinearLayout mLinearContainer = (LinearLayout) findViewById(R.id.ads_dialog_main_container);
        mLinearContainer.setOnClickListener(onClick);

        btCancel.setOnClickListener(onClick);
        btView.setOnClickListener(onClick);
        btRate.setOnClickListener(onClick);

        show();
    }


}
