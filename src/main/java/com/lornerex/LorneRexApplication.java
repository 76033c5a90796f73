/*
 * Holds app-wide state. Display settings and gesture bindings go to and from DatabaseManager on
 * every get and set, while the tip flags, the launch counter and an ads flag live in
 * SharedPreferences. The three nine-slot menus (main, setting, favor) are stored as JSON key
 * lists. loadDataList seeds defaults on first run or parses the stored keys, and restoreDataList
 * turns the keys into the ActionItem lists that the getters return; saveList does the reverse
 * conversion. onCreate must run first, since it sets the preferences, editor, package manager and
 * ACTION context that these methods use.
 */
package com.lornerex;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.att.light.assistivetouch.R;
import com.lornerex.constant.ACTION;
import com.lornerex.database.DatabaseManager;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.service.ScreenOnOffService;
import com.lornerex.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LorneRexApplication extends Application{
	private static final String KEY_PRE = "share_pre";
	private static final String KEY_PRE_TIP_MAIN =  "share_pre_main";
	private static final String KEY_PRE_TIP_SETTING =  "share_pre_setting";
	private static final String KEY_PRE_TIP_FAVOR = "share_pre_favor";
	private static final String KEY_PRE_LAUNCH = "share_pre_launch3";
	private static final String KEY_PRE_CLICK_ADS = "click_ads2";
	
	/**
	 * Both are opened in onCreate; every setter reuses the one editor and commits at once.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	private PackageManager mPackageManager;
	
	private int launchTime;
	private boolean isTipMain;
	private boolean isTipSetting;
	private boolean isTipFavor;
	
	private int displaySize;
	private int displayTheme;
	private int displayAlpha;
	private int displayAnim;
	private int displayBackground;
	
	/**
	 * Slot keys for the three menus, nine per menu. Main and setting hold action keys, with 0 for
	 * an empty slot; favor holds package names, with null for an empty slot and "1014" for the
	 * back slot. loadDataList may replace these lists with the ones Gson parses.
	 */
	private ArrayList<Integer> actionListMainKey = new ArrayList<Integer>(9);
	private ArrayList<String> actionListFavorKey = new ArrayList<String>(9);
	private ArrayList<Integer> actionListSettingKey = new ArrayList<Integer>(9);
	/**
	 * Built from the key lists by restoreDataList; the getters return these live lists, not
	 * copies.
	 */
	private ArrayList<ActionItem> actionListMain = new ArrayList<ActionItem>(9);
	private ArrayList<ActionItem> actionListSetting = new ArrayList<ActionItem>(9);
	private ArrayList<ActionItem> actionListFavor = new ArrayList<ActionItem>(9);
	
	public ArrayList<ActionItem> getActionListFavor() {
		return actionListFavor;
	}
	public ArrayList<ActionItem> getActionListMain() {
		return actionListMain;
	}
	public ArrayList<ActionItem> getActionListSetting() {
		return actionListSetting;
	}
	/**
	 * False until setClickedAds has stored true.
	 */
	public boolean getClickAds() {
		return preferences.getBoolean(KEY_PRE_CLICK_ADS, false);
	}
	/**
	 * Boxes each color of the backgoundlist resource into an Integer array of the same length.
	 */
	public Integer[] getColorList() {
		int[] temp = getResources().getIntArray(R.array.backgoundlist);
		Integer[] tempIntArray = new Integer[temp.length];
		int index = 0;
		for(int color : temp) {
			tempIntArray[index++] = color;
		}
		return tempIntArray;
	}
	/**
	 * Each display getter re-reads the database rather than the cached field, so the field only
	 * mirrors the last read or write.
	 */
	public int getDisplayAlpha() {
		displayAlpha = DatabaseManager.getInstance(this).getDisplayAlpha();
		Log.d("TEST", "GET ALPHA = " + displayAlpha);
		return displayAlpha;
	}
	public int getDisplayAnim() {
		displayAnim = DatabaseManager.getInstance(this).getDisplayAnim();
		Log.d("TEST", "GET ANIM = " + displayAnim);
		return displayAnim;
	}
	public int getDisplayBackground() {
		displayBackground = DatabaseManager.getInstance(this).getDisplayBackground();
		return displayBackground;
	}

	public int getDisplaySize() {
		displaySize = DatabaseManager.getInstance(this).getDisplaySize();
		Log.d("TEST", "GET SIZE = " + displaySize);
		return displaySize;
	}
	
	/**
	 * The theme list has 4 + 28 = 32 entries, so a stored value above 32 falls back to 0; -1
	 * passes through unchanged and tells loadDataList that the display row needs initializing.
	 */
	public int getDisplayTheme() {
		displayTheme = DatabaseManager.getInstance(this).getDisplayTheme();
		if(displayTheme > LorneRexApplication.this.getThemeList().size())
			displayTheme = 0;
		Log.d("TEST", "GET THEME = " + displayTheme);
		return displayTheme;
	}

	public int getGestureAction(String gstKey) {
		return DatabaseManager.getInstance(this).getGestureAction(gstKey);
	}
	
	public int getLaunchTime() {
		launchTime = preferences.getInt(KEY_PRE_LAUNCH, 0);
		return launchTime;
	}
	
	/**
	 * Looks up a drawable by name in this package; getIdentifier returns 0 when no such drawable
	 * exists.
	 */
	public int getResID(String pString) {
		int rID = getResources().getIdentifier(pString, "drawable", getPackageName());
		return rID;
	}
	
	/**
	 * Four fixed theme drawables are followed by ic_touch_13 to ic_touch_40, found by two-digit
	 * padded name, for 32 entries; getDisplayTheme uses the size as its bound.
	 */
	public ArrayList<Integer> getThemeList(){
		ArrayList<Integer> themeList = new ArrayList<Integer>();
		themeList.add(R.drawable.theme_blue);
		themeList.add(R.drawable.theme_pink);
		themeList.add(R.drawable.theme_classic);
		themeList.add(R.drawable.theme_white);
		for (int i = 13; i <= 40; i++) {
			int rID = getResID("ic_touch_" + String.format("%02d", i));
			themeList.add(rID);
		}
		
		return themeList;
	}
	
	/**
	 * Fills each key list with nine default slots by index. It is only called from loadDataList
	 * when no list is stored yet, while the fields are still empty.
	 */
	public void initDataList() {
		actionListMainKey.add(0, 0);
		actionListMainKey.add(1, 1002);
		actionListMainKey.add(2, 0);
		actionListMainKey.add(3, 1003);
		actionListMainKey.add(4, 1009);
		actionListMainKey.add(5, 1001);
		actionListMainKey.add(6, 0);
		actionListMainKey.add(7, 1000);
		actionListMainKey.add(8, 0);
		//init List Setting
		actionListSettingKey.add(0, 1005);
		actionListSettingKey.add(1, 1007);
		actionListSettingKey.add(2, 1008);
		actionListSettingKey.add(3, 1004);
		actionListSettingKey.add(4, 1011);
		actionListSettingKey.add(5, 1015);
		actionListSettingKey.add(6, 1012);
		actionListSettingKey.add(7, 1010);
		actionListSettingKey.add(8, 1016);
		//init List Favor
		actionListFavorKey.add(0, null);
		actionListFavorKey.add(1, null);
		actionListFavorKey.add(2, null);
		actionListFavorKey.add(3, null);
		actionListFavorKey.add(4, "1014");
		actionListFavorKey.add(5, null);
		actionListFavorKey.add(6, null);
		actionListFavorKey.add(7, null);
		actionListFavorKey.add(8, null);
	}
	
	/**
	 * Tip flags read false until their setter stores true.
	 */
	public boolean isTipFavor() {
		isTipFavor = preferences.getBoolean(KEY_PRE_TIP_FAVOR, false);
		return isTipFavor;
	}
	public boolean isTipMain() {
		isTipMain = preferences.getBoolean(KEY_PRE_TIP_MAIN, false);
		return isTipMain;
	}
	public boolean isTipSetting() {
		isTipSetting = preferences.getBoolean(KEY_PRE_TIP_SETTING, false);
		return isTipSetting;
	}
	
	/**
	 * First-run seeding happens in order: display row, then gestures, then the menu lists, each
	 * detected by a -1 or null read.
	 */
	public void loadDataList() {
		actionListFavor.clear();
		actionListMain.clear();
		
		if(getDisplayTheme() == -1) {
			DatabaseManager.getInstance(this).initDisplay();
		}
		
		// A -1 for the one_click gesture is taken to mean no gesture rows exist yet.
		if(DatabaseManager.getInstance(this).getGestureAction("one_click") == -1) {
			DatabaseManager.getInstance(this).initGesture();
		}
		
		Type listIntType = new TypeToken<ArrayList<Integer>>(){}.getType();
		Type listStringType = new TypeToken<ArrayList<String>>(){}.getType();
		
		
		
		String listMainJson = DatabaseManager.getInstance(this).getListJson("list_main");
		String listSettingJson = DatabaseManager.getInstance(this).getListJson("list_setting");
		String listFavorJson = DatabaseManager.getInstance(this).getListJson("list_favor");
		
		// Only the main list is checked; the setting and favor lists are inserted together with
		// it, so they are assumed present whenever it is.
		if(listMainJson == null) {
			
			Log.d("TEST", "INIT List Action");
			
			initDataList();
			
			DatabaseManager.getInstance(this).insertList("list_main", new Gson().toJson(actionListMainKey));
			DatabaseManager.getInstance(this).insertList("list_setting", new Gson().toJson(actionListSettingKey));
			DatabaseManager.getInstance(this).insertList("list_favor", new Gson().toJson(actionListFavorKey));
		} else {
			Log.d("TEST", "GET List Action");
			// These assignments replace the field lists rather than filling them.
			actionListMainKey = new Gson().fromJson(listMainJson, listIntType);
			actionListSettingKey = new Gson().fromJson(listSettingJson, listIntType);
			actionListFavorKey =  new Gson().fromJson(listFavorJson, listStringType);
			
			Log.d("TEST", "load 4: " + actionListFavorKey.get(4));
		}
		
		// Runs in both branches, so the ActionItem lists always match the key lists just set.
		restoreDataList();
		
		LogUtils.showLogList("initData", actionListFavor);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ACTION.setContext(this);
		preferences =getSharedPreferences(KEY_PRE, MODE_PRIVATE);
		editor = preferences.edit();
		mPackageManager = getPackageManager();

		// Loads the stored launch count into the field without incrementing it.
		getLaunchTime();
		
		startService(new Intent(this, ScreenOnOffService.class));
	}
	
	/**
	 * Rebuilds all three ActionItem lists from the key lists, keeping slot positions, so each
	 * output list has as many entries as its key list.
	 */
	public void restoreDataList() {
		Log.d("TEST", "restoreDataList " + actionListFavorKey.size());
		actionListMain.clear();
		actionListSetting.clear();
		actionListFavor.clear();
		for (String packName : actionListFavorKey) {
			// An empty favor slot shows the add-app item.
			if(packName == null) {
				actionListFavor.add(ACTION.ADD_APP);
				continue;
			}
			if (packName.equals("1014")) {
				actionListFavor.add(ACTION.BACK_FAVOR);
			} else {
				// An app that is no longer installed throws NameNotFoundException; appInfo stays
				// null and the slot falls back to the add-app item.
				ApplicationInfo appInfo = null;
				try {
					appInfo = mPackageManager.getApplicationInfo(packName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				if (appInfo != null) {
					// An installed app becomes an item with action 2000 that carries its label,
					// icon and package name.
					actionListFavor.add(new ActionItem(2000, appInfo
							.loadLabel(mPackageManager).toString(), appInfo
							.loadIcon(mPackageManager), 1, packName));
				} else {
					actionListFavor.add(ACTION.ADD_APP);
				}

			}

		}
		
		for(int key: actionListMainKey) {
			// Key 0 marks an empty slot and is kept as a null entry, so later slots do not shift.
			if(key==0) {
				actionListMain.add(null);
			} else {
				actionListMain.add(ACTION.getActionMap().get(key)); 
			}
		}
		
		for(int key: actionListSettingKey) {
			if(key==0) {
				actionListSetting.add(null);
			} else {
				actionListSetting.add(ACTION.getActionMap().get(key));
			}
		}
	}

	/**
	 * Converts an ActionItem list back to the key form that restoreDataList reads and stores it
	 * with updateList; a key other than the three list names saves nothing.
	 */
	public void saveList(String key, ArrayList<ActionItem> list) {
		LogUtils.showLogList("SAVELIST", list);
		if ("list_main".equals(key) || "list_setting".equals(key)) {
			ArrayList<Integer> tempIntList = new ArrayList<Integer>();
			for (ActionItem item : list) {
				// A null slot is saved as 0, which restoreDataList turns back into null.
				if(item == null) {
					tempIntList.add(0);
				} else {
					tempIntList.add(item.getAction());
				}
			}
			DatabaseManager.getInstance(this).updateList(key,
					new Gson().toJson(tempIntList));
		} else if ("list_favor".equals(key)) {
			// Favor slots are saved by package name, so every item must be non-null and the list
			// needs at least five entries for the log of entry 4.
			ArrayList<String> temp = new ArrayList<String>();
			for (ActionItem item : list) {
				temp.add(item.getPackageName());
			}
			Log.d("TEST", "Save 4: " + temp.get(4));
			DatabaseManager.getInstance(this).updateList(key,
					new Gson().toJson(temp));
		}
	}

	public void setClickedAds() {
		// commit writes synchronously before returning.
		editor.putBoolean(KEY_PRE_CLICK_ADS, true);
		editor.commit();
	}
	
	/**
	 * Each display setter updates the cached field and writes the value through to the database.
	 */
	public void setDisplayAlpha(int displayAlpha) {
		this.displayAlpha = displayAlpha;
		DatabaseManager.getInstance(this).updateDisplayAlpha(displayAlpha);
	}
	
	public void setDisplayAnim(int displayAnim) {
		this.displayAnim = displayAnim;
		DatabaseManager.getInstance(this).updateDisplayAnim(displayAnim);
	}

	public void setDisplayBackground(int displayBackground) {
		this.displayBackground = displayBackground;
		DatabaseManager.getInstance(this).updateDisplayBackground(displayBackground);
	}
	
	public void setDisplaySize(int displaySize) {
		Log.d("TEST", "SET SIZE = " + displaySize);
		this.displaySize = displaySize;
		DatabaseManager.getInstance(this).updateDisplaySize(displaySize);
	}

	public void setDisplayTheme(int displayTheme) {
		this.displayTheme = displayTheme;
		DatabaseManager.getInstance(this).updateDisplayTheme(displayTheme);
	}

	/**
	 * Gesture bindings are not cached here; the database is the only copy.
	 */
	public void setGestureAction(String gstKey, int action) {
		DatabaseManager.getInstance(this).updateGesture(gstKey, action); 
	}

	/**
	 * Reads the stored count, adds one and commits, so a stored 3 becomes 4; with nothing stored,
	 * the first call saves 1.
	 */
	public void setLaunchTime() {
		launchTime = getLaunchTime()+1;
		editor.putInt(KEY_PRE_LAUNCH, launchTime);
		editor.commit();
	}
	
	public void setTipFavor(boolean isTipFavor) {
		this.isTipFavor = isTipFavor;
		editor.putBoolean(KEY_PRE_TIP_FAVOR, this.isTipFavor);
		editor.commit();
	}
	
	public void setTipMain(boolean isTipMain) {
		this.isTipMain = isTipMain;
		editor.putBoolean(KEY_PRE_TIP_MAIN, this.isTipMain);
		editor.commit();
	}
	
	public void setTipSetting(boolean isTipSetting) {
		this.isTipSetting = isTipSetting;
		editor.putBoolean(KEY_PRE_TIP_SETTING, this.isTipSetting);
		editor.commit();
	}
	
	/**
	 * Returns true for every size except a nine-item list holding a non-null item with action 0. A
	 * list whose size is a multiple of nine and at least 18 is rewritten in place to nine slots,
	 * so the caller's list changes.
	 */
	public boolean testListFavor(ArrayList<ActionItem> pActionLists) {
		boolean status = false;
		if(pActionLists.size() == 9) {
			status = true;
			// empty slots are skipped; an item without an action fails the check
			for(ActionItem item : pActionLists) {
				if(item != null && item.getAction() == 0) {
					status =false;
					break;
				}
			}
		} else if((pActionLists.size()%9 == 0) && ((pActionLists.size()/9) > 1)) {
			// The input is copied and reset to the default favor layout, with the back item in
			// slot 4. Each copied item at index i then replaces slot i % 9 if its action is
			// greater than the one already there; for 18 items, item 13 is compared with slot 4.
			int index =0;
			ArrayList<ActionItem> temp = new ArrayList<ActionItem>();
			temp.addAll(pActionLists);
			pActionLists.clear();
			pActionLists.add(0, ACTION.ADD_APP);
			pActionLists.add(1, ACTION.ADD_APP);
			pActionLists.add(2, ACTION.ADD_APP);
			pActionLists.add(3, ACTION.ADD_APP);
			pActionLists.add(4, ACTION.BACK_FAVOR);
			pActionLists.add(5, ACTION.ADD_APP);
			pActionLists.add(6, ACTION.ADD_APP);
			pActionLists.add(7, ACTION.ADD_APP);
			pActionLists.add(8, ACTION.ADD_APP);
			status = true;
			while(index < temp.size()) {
				if(pActionLists.get(index%9).getAction() < temp.get(index).getAction()) {
					pActionLists.set(index%9, temp.get(index));
				}
				index++;
			}
		} else {
			// Sizes that are neither nine nor a larger multiple of nine pass unchanged.
			status = true;
		}
		return status;
	}
	
}
