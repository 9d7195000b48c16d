/*
 * Checks what the main screen shows once it is created: the action bar title, the 25 category
 * rows, and the two menu entries for favourites and search.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithCategoriesAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Выберите категорию", activity.getSupportActionBar().getTitle());

        ListView list = activity.findViewById(R.id.m_list_categories);
        assertEquals(25, list.getAdapter().getCount());

        // A standalone RoboMenu is filled by calling onCreateOptionsMenu directly, so its items
        // can be looked up by MENU_ID and MENU_ID_SR.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Both menu titles end in a space, and the assertions expect it.
        assertEquals("Избранное ", menu.findItem(activity.MENU_ID).getTitle());
        assertEquals("Поиск ", menu.findItem(activity.MENU_ID_SR).getTitle());
    }
}
