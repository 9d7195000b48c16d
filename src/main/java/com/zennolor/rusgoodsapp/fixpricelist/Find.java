/*
 * Searches a catalog of goods loaded from bundled raw text files and shows the matches in a grid.
 * onCreate starts Load_search_db, which parses every category file on a worker thread into the
 * parallel g_* arrays. Back on the UI thread, that task fills the grid with all goods and installs
 * the click handler. Typing, or the keyboard's Next action, runs do_search_and_show, which copies
 * case-insensitive name matches into the frg_* arrays and swaps the grid's adapter. A tap opens
 * ViewGood with the name, link, image and price taken from frg_* once a search has run, and from
 * g_* before that.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Find extends AppCompatActivity {
    /**
     * Объект GridView.
     */
    GridView list;

    /**
     * Parallel arrays filled by load_search_data, where index k in each array describes the same
     * good; prices already carry the " руб." suffix.
     */
    String g_names[] = null;
    String g_links[] = null;
    String g_images[] = null;
    String g_prices[] = null;
    /**
     * Scratch arrays for search results, sized like g_* so every match fits; only the first
     * frg_len slots, from the latest search, are valid.
     */
    String frg_names[] = null;
    String frg_links[] = null;
    String frg_images[] = null;
    String frg_prices[] = null;
    int frg_len = 0;

    /**
     * Set by the first non-empty search and never reset, so from then on clicks read their
     * positions from frg_* instead of g_*.
     */
    boolean is_input_find_text = false;
    /**
     * False until the field is first touched or changed; after that the field is cleared only
     * while it still shows the text it had at start.
     */
    boolean no_click_text = false;
    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find);
        getSupportActionBar().setTitle("Товары fix price");
        // Keeps the soft keyboard hidden when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // The grid and the g_* and frg_* arrays are set by this task, not here.
            ftext = findViewById(R.id.f_text);
            new Load_search_db().execute();

            ImageView background = findViewById(R.id.fg_background);
            FpUtils.set_background_of_season(background);

            // Text the field holds at creation, captured once; the listeners compare against it to
            // tell the starting text apart from user input.
            final String ftext_t = ftext.getText().toString();
            ftext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // Handling the Next action runs a search, and returning true consumes the
                    // event.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        do_search_and_show();
                        handled = true;
                    }
                    return handled;
                }
            });


            ftext.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first touch sets the flag and clears the field; later touches clear it
                    // again only if it still holds the starting text. Returning false lets the
                    // EditText handle the touch as usual, so focus and the cursor still work.
                    if (no_click_text == true && !ftext_t.equals(ftext.getText().toString())) {
                        return false;
                    } else {
                        no_click_text = true;
                    }

                    ftext.setText("");
                    return false;
                }
            });
            ftext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit reruns the search over all goods; empty text leaves the grid as it
                    // was.
                    do_search_and_show();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule as the touch listener: the field is cleared only on the first
                    // change or while it shows the starting text.
                    if (no_click_text == true && !ftext_t.equals(ftext.getText().toString())) {
                        return;
                    } else {
                        no_click_text = true;
                    }

                    ftext.setText("");
                }
            });
            // Create an ad.
            mAdView = findViewById(R.id.f_adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters g_* by a case-insensitive substring of the field text into frg_*, then shows copies
     * trimmed to frg_len. For example, typing "cup" matches "Tea Cup" and "CUPCAKE" but not "Mug".
     * Does nothing when the field is empty. It reads g_names and frg_names and sets the adapter on
     * list, so it relies on Load_search_db having finished.
     */
    private void do_search_and_show() {
        String text = ftext.getText().toString();
        // Restarting at zero overwrites the previous search's results in place.
        frg_len = 0;
        if (text.length() > 0) {
            is_input_find_text = true;
            for (int i = 0; i < g_names.length; i++) {
                if (g_names[i].toLowerCase().indexOf(text.toLowerCase()) != -1) {
                    // frg_* have the same length as g_*, so this bound holds for any count of
                    // matches.
                    if (frg_len < frg_names.length) {
                        frg_names[frg_len] = g_names[i];
                        frg_links[frg_len] = g_links[i];
                        frg_prices[frg_len] = g_prices[i];
                        frg_images[(frg_len++)] = g_images[i];
                    }
                }
            }
            // Подготовка данных для адаптера
            String tmp_arr_n[] = new String[frg_len];
            // Exact-length copies give the adapter only this search's matches, not leftovers from
            // an earlier, longer result.
            String tmp_arr_l[] = new String[frg_len];
            String tmp_arr_img[] = new String[frg_len];
            String tmp_arr_price[] = new String[frg_len];
            for (int i = 0; i < frg_len; i++) {
                tmp_arr_n[i] = frg_names[i];
                tmp_arr_l[i] = frg_links[i];
                tmp_arr_img[i] = frg_images[i];
                tmp_arr_price[i] = frg_prices[i];
            }
            // Создание адаптера, передаем в него контекст, где лежат данные и массивы с
            // данными
            Good_item adapter = new Good_item(this, tmp_arr_n, tmp_arr_img, tmp_arr_price);
            // Определяем список и присваеваем ему адаптер
            list.setAdapter(adapter);
        }
    }

    EditText ftext;
    /**
     * Заугрзка данных по товарам
     */
    private void load_search_data() {
        // Reads every category file and splits it into fields. It runs on the AsyncTask's worker
        // thread and touches only arrays, not views.
        List aitems = new ArrayList();
        int res_id = 0;

        for (int raw_id = 0; raw_id < indexcat.length; raw_id++) {
            res_id = indexcat[raw_id][1];
            // A file that the entry before names too is read once.
            if (raw_id > 0 && indexcat[raw_id - 1][1] == res_id) continue;
            String buf = FpUtils.readRawTextFile(this, res_id);
            char b[] = buf.toCharArray();
            String item = "";
            for (int i = 0; i < b.length; i++) {

                // Both '#' and '$' end a field, and the separator is not part of it; characters
                // after the last separator are dropped. For example "Cup#a.jpg#page#50$" yields
                // "Cup", "a.jpg", "page" and "50".
                if ((b[i] == '#') || (b[i] == '$')) {
                    aitems.add(item);

                    item = "";
                } else {
                    item = item + b[i];
                }
            }
        }

        // Each good takes four consecutive fields: name, image, link and price.
        int cnt_items = 4;

        // Integer division: 12 fields give 3 goods.
        g_names = new String[aitems.size() / cnt_items];
        g_images = new String[aitems.size() / cnt_items];
        g_links = new String[aitems.size() / cnt_items];
        g_prices = new String[aitems.size() / cnt_items];
        frg_names = new String[aitems.size() / cnt_items];
        frg_images = new String[aitems.size() / cnt_items];
        frg_links = new String[aitems.size() / cnt_items];
        frg_prices = new String[aitems.size() / cnt_items];

        int i = 0;
        int j = 0;
        // Формируем массив картинок
        while (i < aitems.size()) {
            g_names[j] = (String) aitems.get(i + 0);
            g_images[j] = (String) aitems.get(i + 1);
            g_links[j] = (String) aitems.get(i + 2);
            // A price field of "50" is stored as "50 руб.".
            g_prices[j] = (String) aitems.get(i + 3) + " руб.";
            i += cnt_items;
            j++;
        }

    }

    /**
     * Each row pairs a category number with that category's raw file, and only column 1 is used
     * here. The last two rows name the same file and sit next to each other, so the duplicate
     * check in load_search_data reads that file once.
     */
    int[][] indexcat = new int[][]{{17, R.raw.cat_17}, {30, R.raw.cat_30},
            {40, R.raw.cat_40}, {31, R.raw.cat_31}, {20, R.raw.cat_20},
            {12, R.raw.cat_12}, {59, R.raw.cat_59}, {57, R.raw.cat_57},
            {63, R.raw.cat_63}, {16, R.raw.cat_16},
            {2147483647, R.raw.cat_2147483647}, {10, R.raw.cat_10},
            {8042015, R.raw.cat_8042015}, {52, R.raw.cat_52},
            {56, R.raw.cat_56}, {11, R.raw.cat_11}, {19, R.raw.cat_19},
            {53, R.raw.cat_53}, {50, R.raw.cat_50}, {55, R.raw.cat_55},
            {32, R.raw.cat_32}, {707, R.raw.cat_707}, {60, R.raw.cat_60},
            {1488, R.raw.cat_1488}, {62, R.raw.cat_62},
            {1022017, R.raw.cat_16022017},{16022017, R.raw.cat_16022017}};

    /**
     * Loads the search data behind a progress dialog the user cannot cancel, then shows all goods.
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    class Load_search_db extends AsyncTask<Void, Void, Void> {


        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Find.this);
            pd.setMessage("Загрузка данных для поиска");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            load_search_data();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog closes once every file has been parsed, just before the grid is built.
            pd.dismiss();

            // Подготовка данных для адаптера
            // Создание адаптера, передаем в него контекст, где лежат данные и массивы с
            // данными
            Good_item adapter = new Good_item(Find.this, g_names, g_images, g_prices);
            // Определяем список и присваеваем ему адаптер
            list = findViewById(R.id.fg_list_goods);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Интент, который будем использовать для нового Activity
                    Intent intent = new Intent(Find.this, ViewGood.class);

                    // Position i indexes whichever adapter is set: the full list before any
                    // search, and the latest frg_* result after one.
                    String name = g_names[i];
                    String link1 = g_links[i];
                    String image1 = g_images[i];
                    String price1 = g_prices[i];

                    if (is_input_find_text == true) {
                        name = frg_names[i];
                        link1 = frg_links[i];
                        image1 = frg_images[i];
                        price1 = frg_prices[i];
                    }

                    intent.putExtra(ViewGood.GOOD_NAME, name);
                    intent.putExtra(ViewGood.GOOD_LINK, link1);
                    intent.putExtra(ViewGood.GOOD_IMG, image1);
                    intent.putExtra(ViewGood.GOOD_PRICE, price1);


                    // The row spins a full turn over 300 ms, and startActivity runs right away
                    // without waiting for the animation.
                    view.animate().setDuration(300);
                    view.animate().rotation(-360f);

                    // Переходим в следующий Activity
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The ad view is paused before the superclass call, resumed after it and destroyed before
        // super.onDestroy. The null check covers an onCreate that stopped on a
        // NullPointerException before mAdView was assigned.
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }
}
