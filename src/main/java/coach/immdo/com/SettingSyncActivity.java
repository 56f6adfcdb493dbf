/*
 * Shows the sync settings layout and closes the screen when its back button is tapped.
 */
package coach.immdo.com;

import android.os.Bundle;
import android.view.View;

import config.BaseActivity;

/**
 * Setting screen for sync settings
 */
public class SettingSyncActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so the back button lookup below finds its view.
        setContentView(R.layout.sync_settings_cnt);

        // set OnclickListener for buttons
        findViewById(R.id.sync_back_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
