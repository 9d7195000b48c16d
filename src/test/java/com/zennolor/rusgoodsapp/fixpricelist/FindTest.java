/*
 * Opens the search screen from the main menu and lets its background load finish on a thread of
 * its own. It then types a query and checks the filtered grid and what a tapped result passes on.
 * The load task is held back so the screen's setup finishes before the load runs. runOnOwnThread
 * then runs that task and delivers its result to the main looper.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindTest {

    @Test
    public void searchFiltersByNameWhateverTheCaseAndOpensTheFoundGood() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(main.MENU_ID_SR);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Find.class.getName(), opened.getComponent().getClassName());

        // The load runs on its own thread only once the screen is up, as behind other tasks.
        List<Runnable> background = new ArrayList<>();
        // The task is queued in the list instead of running; runOnOwnThread expects exactly one
        // entry there.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Find find = Robolectric.buildActivity(Find.class, opened).setup().get();
        ViewGoodTest.runOnOwnThread(background);
        GridView grid = find.findViewById(R.id.fg_list_goods);
        // Before any query, the grid shows every loaded name.
        assertEquals(find.g_names.length, grid.getAdapter().getCount());

        EditText field = find.findViewById(R.id.f_text);
        long now = SystemClock.uptimeMillis();
        // After a touch the field must be empty, so the query starts from nothing.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("", field.getText().toString());
        field.setText("пЕРЧАТКИ");
        // Filtering happens while typing and ignores case, so "пЕРЧАТКИ" finds both gloves.
        assertEquals(2, grid.getAdapter().getCount());
        // Pressing Next keeps the same two results, in this order.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ListAdapter found = grid.getAdapter();
        assertEquals(2, found.getCount());
        assertEquals("Перчатки хозяйственные", found.getItem(0));
        assertEquals("Перчатки садовые", found.getItem(1));

        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // An empty query with Next does not bring the full list back; the grid keeps the last two
        // results.
        assertEquals(2, grid.getAdapter().getCount());

        // Robolectric creates no grid children by itself; populateItems builds them so
        // getChildAt(0) is not null.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent view = shadowOf(find).getNextStartedActivity();
        assertEquals("Перчатки хозяйственные", view.getStringExtra("goodname"));
        // Unlike a favourite, a search result passes its price along.
        assertEquals("69 руб.", view.getStringExtra("goodprice"));
    }
}
