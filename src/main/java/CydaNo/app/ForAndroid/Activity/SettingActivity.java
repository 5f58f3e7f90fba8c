package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * Picks one of the themes and a light or dark background, saved under "theme" and
 * "theme_selection" in userPref. Leaving opens a fresh Dashboard, which applies them.
 */
public class SettingActivity extends AppCompatActivity {

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityHelper.paintBackground(this, findViewById(R.id.activity_setting));
        prefs = getSharedPreferences("userPref", MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RadioGroup themeGroup = (RadioGroup) findViewById(R.id.themegroup);
        String theme = prefs.getString("theme", "");
        // Button ids are 1 to 10, one more than the theme's index.
        for (int i = 0; i < ActivityHelper.THEMES.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(ActivityHelper.THEMES[i]);
            themeGroup.addView(button);
            if (ActivityHelper.THEMES[i].equals(theme)) {
                themeGroup.check(i + 1);
            }
        }
        themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                prefs.edit().putString("theme", ActivityHelper.THEMES[checkedId - 1]).apply();
            }
        });

        RadioGroup backgroundGroup = (RadioGroup) findViewById(R.id.backgroundgroup);
        backgroundGroup.check(prefs.getString("theme_selection", "").equals("light_theme") ? R.id.light : R.id.dark);
        backgroundGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                prefs.edit().putString("theme_selection", checkedId == R.id.light ? "light_theme" : "dark_theme").apply();
            }
        });
    }

    /** The Dashboard finished itself when it opened settings, so a new one is started. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Dashboard.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
