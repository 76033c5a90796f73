/*
 * Shows and edits the floating control's display preferences: an animation speed picked from three
 * tappable rows, and size and transparency set with two seek bars. onCreate hooks up the listeners
 * and reads the saved values from the application object, using defaults where a getter returns
 * -1. Every change goes back through the application's setters and then calls startServiceIfNeed,
 * which sends a start intent to LorneRexService when MainActivity's system alert permission check
 * passes. MainActivity's static premium flag decides whether ads and the new-app button appear.
 */
package com.lornerex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.service.LorneRexService;
import com.lornerex.util.AdsUtil;
import com.lornerex.util.FbAdsUtil;

import java.util.HashMap;

public class DisplaySettingActivity extends FragmentActivity {
	/**
	 * These three buttons are only ever checked through setRadioButtonCheck, which leaves exactly
	 * one of them checked for indices 0 to 2.
	 */
	private RadioButton				rbAnim_05;
	private RadioButton				rbAnim_10;
	private RadioButton				rbAnim_20;
	private TextView				tvAnim;
	private SeekBar					sbDisplaySize;
	private SeekBar					sbDisplayAlpha;
	private LorneRexApplication	mApp;
	private TextView btUpdateVersion;
	/**
	 * Maps the stored speed values 1, 2 and 3 to their labels. onCreate fills it before its first
	 * call to setRadioButtonCheck reads from it.
	 */
	private HashMap<Integer, String>	mapAnimText	= new HashMap<Integer, String>();
	/**
	 * Settings are saved only when the finger lifts, so dragging writes nothing until the touch
	 * ends. Progress set from code in onCreate goes to onProgressChanged, not to
	 * onStopTrackingTouch, so it saves nothing.
	 */
	SeekBar.OnSeekBarChangeListener		onSeekBarChangeListener	= new SeekBar.OnSeekBarChangeListener()
																{
																	public void onStartTrackingTouch(SeekBar arg0)
																	{
																	}

																	public void onStopTrackingTouch(SeekBar seekBar)
																	{
																		// Both seek bars share this listener, so the view id
																		// picks which setting is stored. The raw progress is
																		// saved as is.
																		switch (seekBar.getId())
																		{
																			case R.id.display_setting_seekbar_size :
																				mApp.setDisplaySize(seekBar.getProgress());
																				break;
																			case R.id.display_setting_seekbar_alpha :
																				mApp.setDisplayAlpha(seekBar.getProgress());
																				break;

																		}
																		// Runs after either bar is released, even when the
																		// id matched no case.
																		startServiceIfNeed();
																	}

																	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
																	{
																	}
																};
	/**
	 * The three speed rows pass index 0, 1 or 2, which setRadioButtonCheck turns into stored speed
	 * 1, 2 or 3.
	 */
	View.OnClickListener				onClickListener			= new View.OnClickListener()
																{

																	@Override
																	public void onClick(View v)
																	{
																		switch (v.getId())
																		{
																			case R.id.display_setting_layout_back_container :
																				// The back row does the same as the system back key
																				// in onBackPressed: it closes the screen and then
																				// plays the slide-out transition.
																				finish();
																				ActivityAnim.slideOut(DisplaySettingActivity.this);
																				break;
																			case R.id.display_setting_anim_5x_container :
																				setRadioButtonCheck(0);
																				break;
																			case R.id.display_setting_anim_10x_container :
																				setRadioButtonCheck(1);
																				break;
																			case R.id.display_setting_anim_20x_container :
																				setRadioButtonCheck(2);
																				break;


																			case R.id.bt_new_app:
																				MainActivity.newApps(DisplaySettingActivity.this);

																				break;
																			default :
																				break;
																		}
																	}
																};

	/**
	 * Stores id + 1 and reads the label with the same key, so index 0 stores 1 (smooth), 1 stores
	 * 2 (normal) and 2 stores 3 (quick). Any other id still stores id + 1 but finds no map entry
	 * and leaves the buttons as they are.
	 */
	private void setRadioButtonCheck(int id)
	{
		mApp.setDisplayAnim(id + 1);
		tvAnim.setText(mapAnimText.get(id + 1));
		if (id == 0)
		{
			rbAnim_05.setChecked(true);
			rbAnim_10.setChecked(false);
			rbAnim_20.setChecked(false);
		}
		else
			if (id == 1)
			{
				rbAnim_05.setChecked(false);
				rbAnim_10.setChecked(true);
				rbAnim_20.setChecked(false);
			}
			else
				if (id == 2)
				{
					rbAnim_05.setChecked(false);
					rbAnim_10.setChecked(false);
					rbAnim_20.setChecked(true);
				}
		// This also runs for the selection made from onCreate, so just opening the screen can send
		// a start intent.
		startServiceIfNeed();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		ActivityAnim.slideOut(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_setting_layout);


		btUpdateVersion = (TextView) findViewById(R.id.bt_new_app);
		btUpdateVersion.setOnClickListener(onClickListener);
		// The application object holds the display settings this screen reads and writes.
		mApp = (LorneRexApplication) this.getApplicationContext();
		// The static premium flag is read only here, so a change after onCreate does not update
		// this screen's ads.
		if (!MainActivity.mIsPremium)
		{
			FbAdsUtil.showNativeAd(DisplaySettingActivity.this);
			AdsUtil.loadAdsNative(DisplaySettingActivity.this);
			btUpdateVersion.setVisibility(View.VISIBLE);
		}
		else
		{
			AdsUtil.hideAdsNative(DisplaySettingActivity.this);
			btUpdateVersion.setVisibility(View.GONE);
		}
		// The keys must match the stored speed values 1 to 3. These entries have to exist before
		// setRadioButtonCheck runs further down.
		mapAnimText.put(1, getString(R.string.str_anim_speed_smooth));
		mapAnimText.put(2, getString(R.string.str_anim_speed_normal));
		mapAnimText.put(3, getString(R.string.str_anim_speed_quick));

		((RelativeLayout) findViewById(R.id.display_setting_layout_back_container)).setOnClickListener(onClickListener);
		((LinearLayout) findViewById(R.id.display_setting_anim_5x_container)).setOnClickListener(onClickListener);
		((LinearLayout) findViewById(R.id.display_setting_anim_10x_container)).setOnClickListener(onClickListener);
		((LinearLayout) findViewById(R.id.display_setting_anim_20x_container)).setOnClickListener(onClickListener);
		tvAnim = (TextView) findViewById(R.id.display_setting_layout_tv_anim_second);
		sbDisplaySize = (SeekBar) findViewById(R.id.display_setting_seekbar_size);
		sbDisplayAlpha = (SeekBar) findViewById(R.id.display_setting_seekbar_alpha);

		sbDisplaySize.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sbDisplayAlpha.setOnSeekBarChangeListener(onSeekBarChangeListener);

		rbAnim_05 = (RadioButton) findViewById(R.id.display_setting_anim_5x);
		rbAnim_10 = (RadioButton) findViewById(R.id.display_setting_anim_10x);
		rbAnim_20 = (RadioButton) findViewById(R.id.display_setting_anim_20x);
		// A value of -1 from any of these getters means nothing has been saved yet.
		int animSpeed = mApp.getDisplayAnim();
		int size = mApp.getDisplaySize();
		int alpha = mApp.getDisplayAlpha();

		// With no saved speed, index 1 is used, so speed 2 is written back and the normal label is
		// shown. A saved 3 becomes index 2 and checks the third button.
		if (animSpeed == -1)
		{
			setRadioButtonCheck(1);
		}
		else
		{
			setRadioButtonCheck(animSpeed - 1);
		}
		// The defaults of 50 for size and 35 for alpha only move the bars. Unlike the speed
		// default, they are not saved until the user releases a bar.
		if (size == -1)
		{
			sbDisplaySize.setProgress(50);
		}
		else
		{
			sbDisplaySize.setProgress(size);
		}
		if (alpha == -1)
		{
			sbDisplayAlpha.setProgress(35);
		}
		else
		{
			sbDisplayAlpha.setProgress(alpha);
		}
		setTextFont();
	}
	public void setTextFont()
	{
		((TextView) findViewById(R.id.tvTitle)).setTypeface(MainActivity.type_Roboto_Medium);
		((TextView) findViewById(R.id.display_setting_layout_tv_anim_first)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.display_setting_layout_tv_anim_second)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.display_setting_layout_rb_anim_1)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.display_setting_layout_rb_anim_2)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.display_setting_layout_rb_anim_3)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.display_setting_layout_tv_size)).setTypeface(MainActivity.type_Roboto_Regular);
		((TextView) findViewById(R.id.display_setting_layout_tv_alpha)).setTypeface(MainActivity.type_Roboto_Regular);
	}
	/**
	 * When the permission check fails, nothing is started, but the setting has already been saved.
	 */
	public void startServiceIfNeed(){
		if (MainActivity.isSystemAlertPermissionGranted(this)) {
			Intent intent = new Intent(DisplaySettingActivity.this, LorneRexService.class);
			intent.setAction("com.truiton.foregroundservice.action.startforeground");
			startService(intent);
		}
	}
}
