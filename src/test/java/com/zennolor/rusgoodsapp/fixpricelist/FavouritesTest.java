/*
 * Checks the favourites store and the screen that lists it, through Robolectric activities. The
 * first test saves one good through the database and opens the favourites screen from the main
 * menu. It then taps the single grid cell to see what that cell passes to the next screen. The
 * second test drives the database directly to pin down how lookup, removal and the count behave.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void favouritesMenuListsStoredGoodsAndOpensOneWithoutPrice() {
        // The arguments go in as name, image, then link, as the extras checked below show.
        new Goods_Db(RuntimeEnvironment.getApplication()).additem("Кружка", "http://127.0.0.1:9/k.jpg", "http://127.0.0.1:9/k");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(main.MENU_ID);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Good_store.class.getName(), opened.getComponent().getClassName());

        Good_store store = Robolectric.buildActivity(Good_store.class, opened).setup().get();
        GridView grid = store.findViewById(R.id.st_list_goods);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent view = shadowOf(store).getNextStartedActivity();
        assertEquals("Кружка", view.getStringExtra("goodname"));
        assertEquals("http://127.0.0.1:9/k", view.getStringExtra("goodlink"));
        assertEquals("http://127.0.0.1:9/k.jpg", view.getStringExtra("goodimg"));
        // A stored favourite has no price, so the extra is an empty string rather than absent.
        assertEquals("", view.getStringExtra("goodprice"));
    }

    @Test
    public void storeLooksUpByExactNameRemovesByLinkAndCountsOnShow() {
        Goods_Db db = new Goods_Db(RuntimeEnvironment.getApplication());
        db.additem("Чай", "i1", "l1");
        db.additem("Чай зелёный", "i2", "l2");
        db.additem("Чай", "i3", "l1");
        // Lookup is by exact name: the lower-case form and the prefix both fail, while the longer
        // name that only starts with "Чай" does not count.
        assertTrue(db.isexistsitem("Чай"));
        assertFalse(db.isexistsitem("чай"));
        assertFalse(db.isexistsitem("Ча"));
        // The count is still 0 after three adds, because only showallitem refreshes it.
        assertEquals(0, db.getcount());

        String[][] rows = db.showallitem();
        // Rows come back in insertion order, and the repeated link l1 does not stop the third row
        // from being stored.
        assertEquals(3, db.getcount());
        assertArrayEquals(new String[] {"Чай", "i1", "l1"}, rows[0]);

        // Removal matches by link, so both rows with l1 go and only the l2 row is left. The count
        // still reads 3 until the next showallitem.
        db.removeitem("l1");
        assertEquals(3, db.getcount());
        rows = db.showallitem();
        assertEquals(1, db.getcount());
        assertArrayEquals(new String[] {"Чай зелёный", "i2", "l2"}, rows[0]);
        assertFalse(db.isexistsitem("Чай"));
    }
}
