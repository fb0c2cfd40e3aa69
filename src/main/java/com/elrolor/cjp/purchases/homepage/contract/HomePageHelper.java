/*
 * Treats status codes 1, 2 and 3 as active and every other value as inactive.
 */
package com.elrolor.cjp.purchases.homepage.contract;

public abstract class HomePageHelper {

    public static boolean isActiveStatus(int status) {
        return status == 2 || status == 1 || status == 3;
    }

}
