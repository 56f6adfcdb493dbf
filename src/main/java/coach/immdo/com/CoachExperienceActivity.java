/*
 * Screen that only shows the stud_basic_info_cnt layout and has no behaviour of its own.
 */
package coach.immdo.com;

import android.os.Bundle;

import config.BaseActivity;

public class CoachExperienceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stud_basic_info_cnt);
	}

}
