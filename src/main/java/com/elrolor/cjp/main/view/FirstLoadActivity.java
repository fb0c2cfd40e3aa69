/*
 * Runs a one-time overlay guide of four image groups that the user steps through with a next
 * button. When it ends, it records completion in UserPrefs and closes with a custom exit
 * animation. The step field decides which group is shown, and the back key is ignored, so the
 * guide can only be left through its final button.
 */
package com.elrolor.cjp.main.view;

import android.view.View;
import android.widget.ImageView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_first_loading)
public class FirstLoadActivity extends BaseActivity {

	@ViewInject(R.id.first_1)
	private ImageView first_1;
	@ViewInject(R.id.first_2)
	private ImageView first_2;
	@ViewInject(R.id.first_3)
	private ImageView first_3;

	@ViewInject(R.id.second_1)
	private ImageView second_1;
	@ViewInject(R.id.second_2)
	private ImageView second_2;
	@ViewInject(R.id.second_3)
	private ImageView second_3;

	@ViewInject(R.id.third_1)
	private ImageView third_1;
	@ViewInject(R.id.third_2)
	private ImageView third_2;
	@ViewInject(R.id.third_3)
	private ImageView third_3;

	@ViewInject(R.id.four_1)
	private ImageView four_1;
	@ViewInject(R.id.four_2)
	private ImageView four_2;
	@ViewInject(R.id.four_3)
	private ImageView four_3;

	@ViewInject(R.id.next)
	private ImageView next;

	@ViewInject(R.id.next1)
	private ImageView next1;

	private UserPrefs uspf;
	/**
	 * Counts next taps from 1; values 1 to 3 choose the group to show, and next is hidden at step
	 * 3, so the count never goes past 4.
	 */
	private int step = 1;

	@Override
	public String getName() {
		return null;
	}

	@Override
	public boolean isBar() {
		return true;
	}

	@Override
	public void initViews() {
		uspf = UserPrefs.getInstance();

		first_1.setVisibility(View.VISIBLE);
		first_2.setVisibility(View.VISIBLE);
		first_3.setVisibility(View.VISIBLE);

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each step hides the previous group and shows the next one. For example, the
				// first tap at step 1 shows the second group and sets step to 2, and the third tap
				// shows group four and swaps next for next1.
				if (step == 1) {
					first_1.setVisibility(View.INVISIBLE);
					first_2.setVisibility(View.INVISIBLE);
					first_3.setVisibility(View.INVISIBLE);

					second_1.setVisibility(View.VISIBLE);
					second_2.setVisibility(View.VISIBLE);
					second_3.setVisibility(View.VISIBLE);
				} else if (step == 2) {
					first_1.setVisibility(View.INVISIBLE);
					first_2.setVisibility(View.INVISIBLE);
					first_3.setVisibility(View.INVISIBLE);

					second_1.setVisibility(View.INVISIBLE);
					second_2.setVisibility(View.INVISIBLE);
					second_3.setVisibility(View.INVISIBLE);

					third_1.setVisibility(View.VISIBLE);
					third_2.setVisibility(View.VISIBLE);
					third_3.setVisibility(View.VISIBLE);
				} else if (step == 3) {
					first_1.setVisibility(View.INVISIBLE);
					first_2.setVisibility(View.INVISIBLE);
					first_3.setVisibility(View.INVISIBLE);

					third_1.setVisibility(View.INVISIBLE);
					third_2.setVisibility(View.INVISIBLE);
					third_3.setVisibility(View.INVISIBLE);
					next.setVisibility(View.INVISIBLE);
					next1.setVisibility(View.VISIBLE);

					four_1.setVisibility(View.VISIBLE);
					four_2.setVisibility(View.VISIBLE);
					four_3.setVisibility(View.VISIBLE);
				}
				step++;
			}
		});

		next1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the remaining overlay views, then stores purchash as FIRST in UserPrefs
				// before finishing.
				next.setVisibility(View.INVISIBLE);

				first_1.setVisibility(View.INVISIBLE);
				first_2.setVisibility(View.INVISIBLE);
				first_3.setVisibility(View.INVISIBLE);

				next1.setVisibility(View.INVISIBLE);
				four_1.setVisibility(View.INVISIBLE);
				four_2.setVisibility(View.INVISIBLE);
				four_3.setVisibility(View.INVISIBLE);
				uspf.saveString(FirstLoadActivity.this, "purchash", "FIRST");
				finish();
			}
		});

	}

	@Override
	public void bindEvents() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void finish() {
		super.finish();
		// Runs right after super.finish so that slide_left and finishfirstload replace the default
		// transition.
		overridePendingTransition(R.anim.slide_left, R.anim.finishfirstload);
	}

	/**
	 * super is not called, so the activity can only close through next1.
	 */
	@Override
	public void onBackPressed() {
		// 引导页屏蔽返回键
	}

}
