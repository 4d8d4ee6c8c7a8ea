package com.welmerix.mobil.activity;

import android.content.Intent;

import com.welmerix.mobil.util.model.UserLevel;

/**
 * The level screen as Settings opens it: the picked level goes back as select_slide_level.
 */
public class SideLevelActivity extends LevelActivity {

    @Override
    protected void selectLevel(UserLevel userLevel) {
        setResult(RESULT_OK, new Intent().putExtra("select_slide_level", userLevel));
        finish();
    }
}
