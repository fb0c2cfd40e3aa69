package com.elrolor.cjp.purchases.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** P32: the Mine tab, as a guest and after logging in from it. */
public class MineTabTest extends AppTestBase {

    private static View mineView(PurchasesMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no MineFragment");
    }

    @Test
    public void guestLogsInFromTheTabAndSeesProfileAndCounters() throws Exception {
        ActivityController<PurchasesMainActivity> ctl = Robolectric.buildActivity(PurchasesMainActivity.class).setup();
        PurchasesMainActivity main = ctl.get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        View mine = mineView(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bg2).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_bg1).getVisibility());
        mine.findViewById(R.id.tv_login).performClick();
        Intent login = nextStarted(main);
        assertEquals(LoginPhoneActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("type", 0));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        loginThroughScreens(BUYER, PASSWORD, 3);
        waitFor("RxBus 128", () -> mine.findViewById(R.id.ll_bg1).getVisibility() == View.VISIBLE);
        ctl.pause().resume(); // back from the login screens
        waitFor("the profile", () -> "13800000001".equals(((TextView) mine.findViewById(R.id.tv_phone)).getText().toString()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bg1).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_bg2).getVisibility());
        assertEquals("买家小王", ((TextView) mine.findViewById(R.id.et_open_account)).getText().toString());

        shadowOf(main).clearNextStartedActivities();
        mine.findViewById(R.id.ll_wait_send).performClick();
        Intent orders = nextStarted(main);
        assertEquals(MineOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("page", 0));
    }
}
