package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornerex.service.LorneRexService;

/**
 * Opened from the hidden icon's notification: puts the floating icon back and closes.
 */
public class ShowIconActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LorneRexService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(intent);
        finish();
    }
}
