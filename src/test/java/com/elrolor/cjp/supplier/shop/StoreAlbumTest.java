/*
 * Checks the shop album screen against the test server's gallery rows for shop 1. The album starts
 * with one seeded photo, and two pictures picked from the device make 3. Two long-press deletes
 * then bring both the server count and the list down to 2 and then 1. Tapping a photo launches the
 * photo viewer with that row's index.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.entity.StorePhotoBean;
import com.elrolor.cjp.supplier.shop.view.StoreAlbumActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The keeper adds photos to the shop album, views one and deletes one. */
public class StoreAlbumTest extends ShopJobBase {

    @Test
    public void keeperAddsViewsAndDeletesAlbumPhotos() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        click(hub, R.id.nn_store_gallery);
        StoreAlbumActivity album = open(StoreAlbumActivity.class, nextStarted(hub));
        RecyclerView photos = album.findViewById(R.id.recv_album);
        assertEquals(1, photos.getAdapter().getItemCount());

        pictureOnDevice("album1.png");
        pictureOnDevice("album2.png");
        clearToasts();
        click(album, R.id.tv_add_photo);
        pickPictures(album, 2);
        expectToast("设置成功");
        assertEquals(3, gallery());
        assertEquals(3, photos.getAdapter().getItemCount());
        // A later delete targets a newly added photo, so the test waits until every photo in the
        // adapter's private list has a server id (id_ non-zero).
        waitFor("the new photos' ids", () -> ((java.util.List<StorePhotoBean>) ReflectionHelpers.getField(photos.getAdapter(), "photos"))
                .stream().allMatch(p -> p.getId_() != 0));

        tap(row(photos, 1).findViewById(R.id.iv_photo));
        Intent viewer = nextStarted(album);
        assertEquals("com.elrolor.cjp.common.photovideo.view.LookPhotoActivity", viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", -1));

        row(photos, 0).findViewById(R.id.iv_photo).performLongClick();
        waitFor("the question", () -> dialogShows("你确定删除该图片吗？"));
        // Nothing is deleted until the dialog's delete button is tapped.
        assertEquals(3, gallery());
        tapDialog("删除");
        waitFor("the deleted photo", () -> gallery() == 2);
        waitFor("the album", () -> photos.getAdapter().getItemCount() == 2);

        // a photo added here is deleted too
        row(photos, 1).findViewById(R.id.iv_photo).performLongClick();
        waitFor("the question", () -> dialogShows("你确定删除该图片吗？"));
        tapDialog("删除");
        waitFor("the deleted new photo", () -> gallery() == 1);
    }

    /**
     * Counts only the server's gallery rows whose shop_ is 1; rows of other shops are ignored.
     */
    private long gallery() {
        return server.state().rows("gallery").stream().filter(g -> g.get("shop_").getAsLong() == 1).count();
    }
}
