/*
 * Getter-only holder; pdList has no setter and stays null until filled from outside.
 */
package com.elrolor.cjp.purchases.mine.bean;

import java.util.List;

/**
 * One page of take-books: pdList holds the books.
 */
public class GetBookListResultBean {
    private List<BookListBean> pdList;

    public List<BookListBean> getPdList() {
        return pdList;
    }
}
