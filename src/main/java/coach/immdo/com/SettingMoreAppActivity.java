package coach.immdo.com;

import android.os.Bundle;

import config.BaseActivity;

/**
 * Screen for more apps, shows the settings layout
 */
public class SettingMoreAppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses the same layout as SettingsActivity and attaches no listeners.
        setContentView(R.layout.settings_cnt);
    }
}
