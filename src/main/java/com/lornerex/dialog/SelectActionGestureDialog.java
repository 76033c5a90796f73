/*
 * Shows a title-less grid of the actions from ACTION.getActionGestureList. The tapped grid
 * position, paired with the caller's viewID, goes to an OnActionSelected listener, and then the
 * dialog closes. The constructor already shows the dialog, so the listener must be set right after
 * construction and before any tap.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.MainActivity;
import com.lornerex.adapter.ActionSelectAdapter;
import com.lornerex.constant.ACTION;

public class SelectActionGestureDialog extends Dialog {

	/**
	 * Receives the selection; it is set through setOnActionSelected.
	 */
	private OnActionSelected mOnActionSelected ;

	public void setOnActionSelected(OnActionSelected mOnActionSelected) {
		this.mOnActionSelected = mOnActionSelected;
	}
	
	/**
	 * The dialog never uses viewID for layout; it only carries it into the callback, so one
	 * listener can tell which caller opened the dialog.
	 */
	public SelectActionGestureDialog(Context context, final int viewID) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shapes show without the default
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.select_action_layout);
		
		TextView tvTitle = (TextView) findViewById(R.id.select_action_tv_title);
		tvTitle.setTypeface(MainActivity.type_Roboto_Medium);
		
		
		GridView gvIcon = (GridView) findViewById(R.id.select_action_gv_icon);
		Log.d("TEST","Action list : "+ACTION.getActionGestureList().size());
		ActionSelectAdapter mActionSelectAdapter = new ActionSelectAdapter(context,0,ACTION.getActionGestureList());
		gvIcon.setAdapter(mActionSelectAdapter);
		gvIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// i is the grid position, which is also the index into the action list the adapter
				// was built from; for example, tapping the third cell reports 2.
				mOnActionSelected.onActionSelected(viewID,i);
				dismiss();
			}
		});
		
		show();
	}
	
	/**
	 * indexSelect is a position in ACTION.getActionGestureList, and viewID is the value passed to
	 * the dialog's constructor.
	 */
	public interface OnActionSelected{
		void onActionSelected(int viewID, int indexSelect);
	}
}
