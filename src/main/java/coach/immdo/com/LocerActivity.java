/*
 * Screen that only displays the table_preview_cnt layout; it reads no intent and handles no input.
 */
package coach.immdo.com;

import android.os.Bundle;

import config.BaseActivity;

public class LocerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_preview_cnt);
    }
}
