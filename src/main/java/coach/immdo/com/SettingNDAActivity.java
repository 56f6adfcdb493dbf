package coach.immdo.com;

import android.os.Bundle;

import config.BaseActivity;

/**
 * Screen for license or legal information, shows the settings layout
 */
public class SettingNDAActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses the same layout as SettingsActivity and attaches no listeners.
        setContentView(R.layout.settings_cnt);
    }
}
