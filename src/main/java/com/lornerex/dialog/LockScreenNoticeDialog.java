/*
 * Notice dialog whose Cancel and OK buttons forward to a listener supplied by the caller. It
 * neither shows nor dismisses itself, so the caller does both. Its three body texts come from the
 * layout and are rendered as HTML after their fonts are set.
 */
package com.lornerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.MainActivity;

public class LockScreenNoticeDialog extends Dialog {

    private Activity mContext;

    /**
     * Callbacks for the two buttons; a handler must dismiss the dialog itself if the dialog should
     * close.
     */
    public interface OnDialogClickListener {
        void onCancel();
        void onConfirm();
    }

    private OnDialogClickListener mOnDialogClickListener;

    public LockScreenNoticeDialog(Activity context, OnDialogClickListener onDialogClickListener) {
        // The theme is fixed here, not taken from the caller, unlike the other dialogs in this
        // package.
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mContext = context;
        mOnDialogClickListener = onDialogClickListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lock_notice);
        // Outside taps are ignored, so the user answers with the two buttons.
        setCanceledOnTouchOutside(false);

        TextView mBtnCancel = (TextView)findViewById(R.id.btCancel);
        TextView mBtnOK = (TextView) findViewById(R.id.btOK);

        mBtnOK.setTypeface(MainActivity.type_Roboto_Medium);
        mBtnCancel.setTypeface(MainActivity.type_Roboto_Medium);

        TextView mTxtTitle = (TextView) findViewById(R.id.title);
        mTxtTitle.setTypeface(MainActivity.type_Roboto_Medium);

        TextView mTxtContent1 = (TextView) findViewById(R.id.title_1);
        mTxtContent1.setTypeface(MainActivity.type_Roboto_Regular);

        TextView mTxtContent2 = (TextView) findViewById(R.id.title_2);
        mTxtContent2.setTypeface(MainActivity.type_Roboto_Regular);

        TextView mTxtContent3 = (TextView) findViewById(R.id.title_3);
        mTxtContent3.setTypeface(MainActivity.type_Roboto_Regular);

        // Each text is read back as a plain string and parsed with Html.fromHtml, so markup in the
        // layout text shows as styling; the typeface set above stays on the view.
        mTxtContent1.setText(Html.fromHtml(mTxtContent1.getText().toString()));
        mTxtContent2.setText(Html.fromHtml(mTxtContent2.getText().toString()));
        mTxtContent3.setText(Html.fromHtml(mTxtContent3.getText().toString()));


        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor argument must
                // not be null.
                mOnDialogClickListener.onCancel();
            }
        });

        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickListener.onConfirm();
            }
        });
    }
}
