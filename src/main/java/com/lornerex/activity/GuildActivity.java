/*
 * Shows brand-specific autostart instructions, parsed from HTML string resources, for Xiaomi,
 * Huawei, OPPO and Samsung devices. It keeps the layout's own text for any other brand and closes
 * when its button is tapped.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.att.light.assistivetouch.R;

public class GuildActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guild);

		TextView guideText = (TextView) findViewById(R.id.guild_text);

		// Brands are compared ignoring case, and the first match wins. With no match, setText is
		// never called and the layout text stays.
		if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
			guideText.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v6)));
		} else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
			guideText.setText(Html.fromHtml(getString(R.string.message_autostart_emui)));
		}else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
			guideText.setText(Html.fromHtml(getString(R.string.message_autostart_oppo_coloros2)));
		}else if (Build.BRAND.equalsIgnoreCase("samsung")) {
			guideText.setText(Html.fromHtml(getString(R.string.message_autostart_samsung_smart)));
		}
		TextView button = (TextView) findViewById(R.id.guild_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing is the only effect of the button. Nothing is saved or returned to the
				// caller.
				GuildActivity.this.finish();
			}
		});
	}
}
