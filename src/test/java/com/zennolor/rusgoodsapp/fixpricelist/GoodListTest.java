/*
 * Checks the path from a category row on the main screen to the grid of that category's goods, and
 * on to one good. The shared helper tapCategory clicks a row, advances the main looper, and
 * returns the intent that was started. Each test then feeds that intent into GoodList. The last
 * test builds the intent by hand with a category number beyond every row and checks that the list
 * falls back to the first file.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoodListTest {

    /** Taps a row of the category list and returns what the tap starts once its animation ends. */
    static Intent tapCategory(MainActivity main, int row) {
        ListView categories = main.findViewById(R.id.m_list_categories);
        // The list has no laid-out children, so getView builds a fresh row view for the click; the
        // row index also serves as the id.
        categories.performItemClick(categories.getAdapter().getView(row, null, categories), row, row);
        // Advances the paused main looper by 200 ms of its own clock, so the delayed start has run
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void categoryTapShowsItsGoodsAndAGoodTapOpensIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent opened = tapCategory(main, 2);
        assertEquals(GoodList.class.getName(), opened.getComponent().getClassName());

        GoodList goods = Robolectric.buildActivity(GoodList.class, opened).setup().get();
        GridView grid = goods.findViewById(R.id.g_list_goods);
        ListAdapter adapter = grid.getAdapter();
        // Category row 2 lists three goods, and each grid cell shows its price under the name.
        assertEquals(3, adapter.getCount());
        assertEquals("Сковорода с антипригарным покрытием, 24 см", adapter.getItem(0));
        TextView price = adapter.getView(0, null, grid).findViewById(R.id.price);
        assertEquals("299 руб.", price.getText().toString());
        // dwtask has left PENDING, so setup has already started the task.
        assertNotEquals(AsyncTask.Status.PENDING, ((AsyncTask<?, ?, ?>) goods.dwtask).getStatus());

        // The second cell is tapped, so the extras belong to the knife set, with its price, image
        // and product page.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent view = shadowOf(goods).getNextStartedActivity();
        assertEquals(ViewGood.class.getName(), view.getComponent().getClassName());
        assertEquals("Набор ножей, 3 шт.", view.getStringExtra("goodname"));
        assertEquals("199 руб.", view.getStringExtra("goodprice"));
        assertEquals("https://fix-price.ru/upload/goods/4108.jpg", view.getStringExtra("goodimg"));
        assertEquals("https://fix-price.ru/catalog/kitchen/p-4108/", view.getStringExtra("goodlink"));
    }

    @Test
    public void lastCategoryRowOpensItsOwnGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 24 is the last of the 25 categories, and it must open its own goods rather than the
        // fallback file.
        GoodList goods = Robolectric.buildActivity(GoodList.class, tapCategory(main, 24)).setup().get();
        GridView grid = goods.findViewById(R.id.g_list_goods);
        ListView categories = main.findViewById(R.id.m_list_categories);
        assertEquals("Одежда", categories.getAdapter().getItem(24));
        assertEquals("Носки мужские, 2 пары", grid.getAdapter().getItem(0));
    }

    @Test
    public void unknownCategoryFallsBackToTheFirstFile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodList.class)
                .putExtra(MainActivity.cat_num, 999);
        GoodList goods = Robolectric.buildActivity(GoodList.class, intent).setup().get();
        GridView grid = goods.findViewById(R.id.g_list_goods);
        assertEquals("Ручка шариковая синяя, 4 шт.", grid.getAdapter().getItem(0));
    }
}
