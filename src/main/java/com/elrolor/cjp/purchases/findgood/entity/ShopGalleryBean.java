/*
 * Serializable holder of one url_ with its shop_ id, sort_ value and create time.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.io.Serializable;

public class ShopGalleryBean implements Serializable {

    public long    id_           ;
    public long    shop_         ;
    public String  url_          ;
    public int     sort_         ;
    public String create_time_ ;

}
