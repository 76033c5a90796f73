/*
 * Lets the user choose the action run by a single tap, a double tap and a long press. onCreate
 * shows the current choices by looking up each saved action value in ACTION's action map. Tapping
 * a row creates a SelectActionGestureDialog with that row's view id. Its callback switches on the
 * id it receives to pick the label and the storage key, saves the chosen action from ACTION's
 * gesture list, and calls startService. MainActivity's premium flag decides whether ads and the
 * new-app button appear.
 */
package com.lornerex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.constant.ACTION;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.dialog.SelectActionGestureDialog;
import com.lornerex.service.LorneRexService;
import com.lornerex.util.AdsUtil;
import com.lornerex.util.FbAdsUtil;

import java.util.HashMap;

public class GestureSettingActivity extends FragmentActivity {

	private HashMap<Integer, String> mapAnimText = new HashMap<Integer, String>();
	/**
	 * One listener serves the back row, the new-app button and the three gesture rows, told apart
	 * by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.display_setting_layout_back_container:
				finish();
				ActivityAnim.slideOut(GestureSettingActivity.this);
				break;
			case R.id.bt_new_app:
				MainActivity.newApps(GestureSettingActivity.this);
				break;
			case R.id.gesture_click_container:
			case R.id.gesture_double_click_container:
			case R.id.gesture_long_click_container:
				// The three row ids share this case. The callback below switches on its id
				// argument against these same three ids.
				final SelectActionGestureDialog selectActionGestureDialog = new SelectActionGestureDialog(GestureSettingActivity.this, v.getId());
				// Nothing happens on dismiss, so closing the dialog without a choice leaves the
				// setting unchanged.
				selectActionGestureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				selectActionGestureDialog.setOnActionSelected(new SelectActionGestureDialog.OnActionSelected() {
					@Override
					public void onActionSelected(int id, int actionPositionSelected) {

						// actionPositionSelected indexes the gesture list. The label shown and the
						// value saved come from the same ActionItem, so the screen matches the
						// stored setting.
						ActionItem actionItem = ACTION.getActionGestureList().get(actionPositionSelected);
						switch (id) {
							case R.id.gesture_click_container:
								tvClickSecond.setText(actionItem.getName());
								// The key strings one_click, double_click and long_press must
								// match the ones onCreate reads with getGestureAction. A mismatch
								// would show one value and save another.
								mApp.setGestureAction("one_click", actionItem.getAction());
								break;
							case R.id.gesture_double_click_container:
								tvDoubleClickSecond.setText(actionItem.getName());
								mApp.setGestureAction("double_click", actionItem.getAction());
								break;
							case R.id.gesture_long_click_container:
								tvLongClickSecond.setText(actionItem.getName());
								mApp.setGestureAction("long_press", actionItem.getAction());
								break;
						}

						// Runs after every selection, even when id matched no case.
						startService();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	private TextView tvClickSecond;
	private TextView tvDoubleClickSecond;
	private TextView tvLongClickSecond;
	private LorneRexApplication mApp;
	private TextView btUpdateVersion;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityAnim.slideOut(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_setting_activity_layout);


		btUpdateVersion = (TextView) findViewById(R.id.bt_new_app);
		btUpdateVersion.setOnClickListener(onClickListener);
		// The application object holds the saved gesture actions this screen reads and writes.
		mApp = (LorneRexApplication) this.getApplicationContext();
		// The static premium flag is read once, when the screen is created.
		if (!MainActivity.mIsPremium) {
			FbAdsUtil.showNativeAd(GestureSettingActivity.this);
			AdsUtil.loadAdsNative(GestureSettingActivity.this);
			btUpdateVersion.setVisibility(View.VISIBLE);
		} else {
			AdsUtil.hideAdsNative(GestureSettingActivity.this);
			btUpdateVersion.setVisibility(View.GONE);
		}
		mapAnimText.put(1, getString(R.string.str_anim_speed_smooth));
		mapAnimText.put(2, getString(R.string.str_anim_speed_normal));
		mapAnimText.put(3, getString(R.string.str_anim_speed_quick));

		((RelativeLayout) findViewById(R.id.gesture_click_container)).setOnClickListener(onClickListener);
		((RelativeLayout) findViewById(R.id.gesture_double_click_container)).setOnClickListener(onClickListener);
		((RelativeLayout) findViewById(R.id.gesture_long_click_container)).setOnClickListener(onClickListener);
		((RelativeLayout) findViewById(R.id.display_setting_layout_back_container)).setOnClickListener(onClickListener);

		tvClickSecond = (TextView) findViewById(R.id.gesture_click_tv_second);
		tvDoubleClickSecond = (TextView) findViewById(R.id.gesture_double_click_tv_second);
		tvLongClickSecond = (TextView) findViewById(R.id.gesture_long_click_tv_second);

		// Each saved action value is a key into ACTION.getActionMap(). The name of the matching
		// ActionItem is shown as the row's current choice.
		tvClickSecond.setText(ACTION.getActionMap().get(mApp.getGestureAction("one_click")).getName());
		tvDoubleClickSecond.setText(ACTION.getActionMap().get(mApp.getGestureAction("double_click")).getName());
		tvLongClickSecond.setText(ACTION.getActionMap().get(mApp.getGestureAction("long_press")).getName());

		mApp.getDisplayAnim();
		mApp.getDisplaySize();
		mApp.getDisplayAlpha();


		ImageView gesture_click_icon = (ImageView) findViewById(R.id.gesture_click_icon);
		// A MULTIPLY filter with the icon_blue color tints each of the three gesture icons.
		gesture_click_icon.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);

		ImageView gesture_double_icon = (ImageView) findViewById(R.id.gesture_double_click_icon);
		gesture_double_icon.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);

		ImageView gesture_long_click_icon = (ImageView) findViewById(R.id.gesture_long_click_icon);
		gesture_long_click_icon.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
		setTextFont();
	}
	public void setTextFont()
	{
		((TextView) findViewById(R.id.tvTitle)).setTypeface(MainActivity.type_Roboto_Medium);
		((TextView) findViewById(R.id.gesture_click_tv_first)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.gesture_click_tv_second)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.gesture_double_click_tv_first)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.gesture_double_click_tv_second)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.gesture_long_click_tv_first)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.gesture_long_click_tv_second)).setTypeface(MainActivity.type_Roboto_Regular);
	}

	/**
	 * Inside this no-argument method, startService(intent) resolves to the framework's
	 * startService(Intent) overload, not to a recursive call. The foreground action is sent only
	 * when MainActivity's system alert permission check passes.
	 */
	public void startService(){
		if (MainActivity.isSystemAlertPermissionGranted(this)) {
			Intent intent = new Intent(GestureSettingActivity.this, LorneRexService.class);
			intent.setAction("com.truiton.foregroundservice.action.startforeground");
			startService(intent);
		}
	}
}
