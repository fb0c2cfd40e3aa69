/*
 * Declares the columns shared by flag-style tables. Subclasses such as GoodsCallBean add only the
 * table name, so every field here becomes a column of each such table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Column;

public class GoodsFlagBean {
    /**
     * Local auto id, kept apart from the server's id_.
     */
    @Column(name = "id",isId = true)
    public int local_id;

    @Column(name = "create_time_")
    public String create_time_;
    @Column(name = "id_")
    public long id_;
    @Column(name = "img_")
    public String img_;
    @Column(name = "mod_time_")
    public String mod_time_;
    @Column(name = "name_")
    public String name_;
    @Column(name = "sort_")
    public long sort_;//排序
}
