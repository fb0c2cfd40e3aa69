/*
 * Runs the same four-step overlay guide as FirstLoadActivity, but with layout groups and a
 * BlackBaseActivity base. The next button advances one step at a time, the last step swaps in
 * next1, and next1 saves flags as FIRST in UserPrefs before finishing with a custom animation.
 */
package com.elrolor.cjp.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_first_supper_loading)
public class FirstLoadSupperActivity extends BlackBaseActivity {

    @ViewInject(R.id.first_1)
    private LinearLayout first_1;
    @ViewInject(R.id.second)
    private LinearLayout second_2;
    @ViewInject(R.id.third)
    private LinearLayout third;
    @ViewInject(R.id.ll_third)
    private LinearLayout ll_third;
    @ViewInject(R.id.four_1)
    private ImageView four_1;
    @ViewInject(R.id.four_2)
    private LinearLayout four_2;
    @ViewInject(R.id.four_3)
    private ImageView four_3;
    @ViewInject(R.id.next)
    private ImageView next;

    @ViewInject(R.id.next1)
    private ImageView next1;

    private UserPrefs uspf;
    /**
     * Starts at 1 and goes up after each next tap; next is hidden at step 3, so the count stops at
     * 4.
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

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Step 1 shows the second layout, step 2 shows the third together with ll_third,
                // and step 3 hides both and shows the three four_ views with next1.
                if (step == 1) {
                    first_1.setVisibility(View.INVISIBLE);

                    second_2.setVisibility(View.VISIBLE);
                } else if (step == 2) {
                    first_1.setVisibility(View.INVISIBLE);

                    second_2.setVisibility(View.INVISIBLE);

                    third.setVisibility(View.VISIBLE);
                    ll_third.setVisibility(View.VISIBLE);
                } else if (step == 3) {
                    first_1.setVisibility(View.INVISIBLE);

                    third.setVisibility(View.INVISIBLE);
                    ll_third.setVisibility(View.INVISIBLE);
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
                next.setVisibility(View.INVISIBLE);

                // Only first_1 of the earlier groups is hidden here, because the second and third
                // groups were already hidden by the steps before it.
                first_1.setVisibility(View.INVISIBLE);

                next1.setVisibility(View.INVISIBLE);
                four_1.setVisibility(View.INVISIBLE);
                four_2.setVisibility(View.INVISIBLE);
                four_3.setVisibility(View.INVISIBLE);
                // Writes flags = FIRST through UserPrefs, which is a different key from the
                // purchash key FirstLoadActivity writes.
                uspf.saveString(FirstLoadSupperActivity.this, "flags", "FIRST");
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
     * super is not called, so only next1 can close this guide.
     */
    @Override
    public void onBackPressed() {
        // 引导页屏蔽返回键
    }

}
