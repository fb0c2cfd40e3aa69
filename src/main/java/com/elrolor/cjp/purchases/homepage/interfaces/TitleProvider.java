/*
 * Lets an object supply a title string when asked.
 */
package com.elrolor.cjp.purchases.homepage.interfaces;

public interface TitleProvider {
    String getTitle();
}
