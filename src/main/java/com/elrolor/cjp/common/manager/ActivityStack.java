/*
 * Keeps a single app-wide stack of open Activity instances so that screens can be finished by
 * class, down to a given screen, or all at once. Screens add themselves with push, and remove
 * takes one out without finishing it. The finish methods both call finish() and drop the entry, so
 * the stack and the live screens stay in step. finishAbove stops at a SupplierMainActivity or
 * PurchasesMainActivity on top, so those two main screens are not popped by it.
 */
package com.elrolor.cjp.common.manager;

import android.app.Activity;

import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private Stack<Activity> activityStack;

    public SupplierMainActivity supplierMainActivity;
    public PurchasesMainActivity purchasesMainActivity;

    private ActivityStack() {
    }

    /**
     * Lazily creates the one instance; synchronized so two threads calling at once cannot create
     * two managers.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * The stack is created on the first push, so every finish method first checks it for null; the
     * newest activity is always on top.
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.push(activity);
    }


    public void finishActivity(String clazzName) {
        if (activityStack != null && activityStack.size() > 0) {
            // i is advanced only when nothing was removed, because remove(i) shifts later entries
            // down into slot i. For example, [A, B, A] with A: index 0 is removed giving [B, A],
            // then B is skipped and the second A is removed.
            for (int i = 0; i < activityStack.size(); ) {
                Activity activity = activityStack.get(i);
                if (activity.getClass().getName().equals(clazzName)) {
                    activity.finish();
                    activityStack.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    public void finishAbove(String clazzName) {
        if (activityStack != null && activityStack.size() > 0) {
            // The loop overwrites this on every match, so it ends as the topmost matching index,
            // or stays -1 when there is no match.
            int finishLimit = -1;
            int i;
            for (i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                if (activity.getClass().getName().equals(clazzName)) {
                    finishLimit = i;
                }
            }

            // A match only at the bottom (index 0) or no match at all finishes nothing.
            if (finishLimit > 0) {
                int index = finishLimit;
                for (i = activityStack.size() - 1; i > index; i--) {
                    // continue leaves the top unchanged, so every remaining pass also skips and
                    // nothing below that screen is popped. For example, [Main, X, Y, Z] with X
                    // gives a limit of 1, so Z and then Y are popped and finished.
                    if (activityStack.peek() instanceof SupplierMainActivity || activityStack.peek() instanceof PurchasesMainActivity) {
                        continue;
                    }
                    Activity activity = activityStack.pop();
                    activity.finish();
                }
            }

        }
    }


    public void finishActivity(Class<? extends Activity> clazz) {
        if (activityStack != null && activityStack.size() > 0) {
            for (int i = 0; i < activityStack.size(); ) {
                Activity activity = activityStack.get(i);
                if (activity.getClass().getName().equals(clazz.getName())) {
                    activity.finish();
                    activityStack.remove(i);
                } else {
                    i++;
                }
            }
        }
    }



    /**
     * Pops from the top down and finishes each, leaving the stack empty but not null.
     */
    public void finishAll() {
        if (activityStack != null && activityStack.size() > 0) {
            while (activityStack.size() > 0) {
                Activity activity = activityStack.pop();
                activity.finish();
            }
        }
    }


    /**
     * Drops every entry equal to the given activity without calling finish(), unlike the finish
     * methods.
     */
    public void remove(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            for (int i = 0; i < activityStack.size(); ) {
                Activity activity1 = activityStack.get(i);
                if (activity1.equals(activity)) {
                    try {
                        activityStack.remove(i);
                    } catch (Exception e) {
                        i++;
                    }
                } else {
                    i++;
                }

            }
        }
    }

}
