/*
 * Shows a list of product categories, with each row built by Cat_item from parallel title and icon
 * arrays. Tapping a row spins it, and 150 ms later GoodList opens with that row's indexcat value
 * as the cat extra. The main layout fades in over 200 ms, and a handler forces it fully opaque at
 * 400 ms. onCreate also asks for external-storage write permission, logs free external space and
 * loads a banner ad whose lifecycle follows onPause, onResume and onDestroy. Two action-bar items
 * open Good_store and Find behind a non-cancelable progress dialog, which onResume hides.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import android.Manifest;
import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code sent with the write-permission request; onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    private static final int REQUEST_WR = 10;

    /**
     * Extra key under which the chosen category value is passed to GoodList.
     */
    public static final String cat_num = "cat";
    /**
     * Ids of the two menu items added in code; onOptionsItemSelected compares the selected id
     * against them.
     */
    final int MENU_ID = 908;
    final int MENU_ID_SR=909;

    public static boolean set_town = false;
    /**
     * Created in onCreate, shown on every menu selection and hidden in onResume, so it covers the
     * screen until the user comes back.
     */
    ProgressDialog pd = null;
    LinearLayout lmain;

    /**
     * Written on each tap and read later by the delayed handler, so it holds the most recent tap
     * at the moment the handler fires.
     */
    int selected_position = 0;

    private AdView mAdView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        pd = new ProgressDialog(this);
        ActionBar ab = getSupportActionBar();

        ab.setTitle("Выберите категорию");

        // titles and imageId are parallel arrays, so entry i of each describes the same list row.
        String[] titles = {
                "Канцтовары",
                "Продукты и напитки",
                "Для кухни",
                "Текстиль",
                "Для уборки",
                "Рукоделие",
                "Аксессуары",
                "Бытовая химия",
                "Игрушки",
                "Сад и огород",
                "Спорт и отдых",
                "Для ремонта",
                "Косметика и гигиена",
                "Для дома",
                "Красота и здоровье",
                "Электротовары",
                "Книги",
                "Декор",
                "Авто-Мото-Вело",
                "Аксессуары для одежды и обуви",
                " Для ванной",
                "Для животных",
                "Сувениры и подарки",
                "Для праздника",
                "Одежда"
        };

        Integer[] imageId = {
                R.drawable.cat_stationery,
                R.drawable.cat_food,
                R.drawable.cat_kitchen,
                R.drawable.cat_textil,
                R.drawable.cat_cleaning,
                R.drawable.cat_needlework,
                R.drawable.cat_acsessuar,
                R.drawable.cat_chemistry_home,
                R.drawable.cat_games,
                R.drawable.cat_garden,
                R.drawable.cat_sport_entertainment,
                R.drawable.cat_fix,
                R.drawable.cat_cosmetic,
                R.drawable.cat_for_home,
                R.drawable.cat_health,
                R.drawable.cat_electricgoods,
                R.drawable.cat_book,
                R.drawable.cat_decor,
                R.drawable.cat_auto_moto,
                R.drawable.cat_for_clothes,
                R.drawable.cat_for_batf,
                R.drawable.cat_animals,
                R.drawable.cat_present,
                R.drawable.cat_celebration,
                R.drawable.cat_clothes,
        };

        final ImageView background = findViewById(R.id.m_background);
        FpUtils.set_background_of_season(background);


        lmain = findViewById(R.id.llmain);
        // Fallback for the fade: whatever the animator has done by then, the layout is fully
        // opaque 400 ms after creation, twice the 200 ms fade duration.
        new Handler()   // показать окно полностью через 400 мс
        {
            @Override
            public void handleMessage(Message msg)
            {
                lmain.setAlpha(1.0f);

            }
        }.sendEmptyMessageDelayed(0, 400);


        Cat_item adapter = new Cat_item(this, titles, imageId);

        ListView list = findViewById(R.id.m_list_categories);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Cancelling first stops any unfinished spin from an earlier tap before the new
                // 150 ms rotation is set up.
                view.animate().cancel();
                view.animate().setDuration(150);
                view.animate().rotation(360);

                selected_position = position;


                // The 150 ms delay matches the rotation duration, so the spin is seen before the
                // next screen opens.
                new Handler()   // открыть список товаров после анимации (150 мс)
                {
                    @Override
                    public void handleMessage(Message msg)
                    {

                        Intent intent = new Intent(MainActivity.this, GoodList.class);
                        // The handler reads selected_position when it fires, not when the row was
                        // tapped, and indexes indexcat by list position, so indexcat must follow
                        // the same order as titles and imageId.
                        intent.putExtra(cat_num, indexcat[selected_position]);
                        startActivity(intent);
                    }
                }.sendEmptyMessageDelayed(0, 150);

            }

        });
        animate_alpha_shadowing_window();



        // The storage info below is read whether or not permission is granted yet, because the
        // user's answer to a request arrives later through onRequestPermissionsResult.
        checkPermissions(this); // проверка доступа к ROM
        File sdcard = Environment.getExternalStorageDirectory();
        // Bytes divided by 1,000,000 give decimal megabytes, truncated; for example, 2,500,400,000
        // bytes becomes 2500.
        long free_mb = sdcard.getFreeSpace()/1000000; // mb free rom
        boolean sdcard_readable = sdcard.canRead();
        // Only written to the log under the tag PARAM.
        String storage_info = " mem = " + free_mb + " access " + sdcard_readable;
        Log.d("PARAM", storage_info);
        // Look up the AdView as a resource and load a request.
        mAdView = this.findViewById(R.id.adView);
        // A default request with no extra targeting, loaded into the banner from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Added after inflating R.menu.menu, so these appear alongside the XML items;
        // SHOW_AS_ACTION_ALWAYS keeps both in the action bar instead of the overflow menu.
        menu.add(0, MENU_ID, 0, "Избранное ").setIcon(R.drawable.shopping_cart).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(0, MENU_ID_SR, 1, "Поиск ").setIcon(R.drawable.ic_search_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Shown for any selected item before its id is checked; because it is non-cancelable, Back
        // cannot dismiss it, and it stays up until onResume hides it.
        pd.setMessage("Загрузка...");
        pd.setCancelable(false);
        pd.show();
        if (id == MENU_ID) {
            Intent intent = new Intent(this, Good_store.class);
            startActivity(intent);
        }else if (id == MENU_ID_SR) {
            Intent intent = new Intent(this, Find.class);
            startActivity(intent);
        }
        Log.d("MENU","CLICLK "+id);
        // Passing the item to super lets the base class handle ids not matched here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * On KitKat and later, fades lmain from transparent to opaque over 200 ms; older versions show
     * it at once.
     */
    void animate_alpha_shadowing_window() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            lmain.setVisibility(View.VISIBLE);
            lmain.setAlpha(1.0f);
        }
        else    {
            ValueAnimator valueAnimator = new ValueAnimator();
            // Starting low keeps the layout from flashing fully opaque before the first frame; the
            // first update then sets alpha from the animated value 0.
            lmain.setAlpha(0.1f);
            // The evaluator set below turns these integer endpoints into the rounded values the
            // update listener reads.
            valueAnimator.setObjectValues(0, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Parses the animated value's text back into an integer and scales it to 0–1;
                    // for example, 50 gives alpha 0.5.
                    Integer anim_v = new Integer(animation.getAnimatedValue().toString());
                    float percent = ((float) anim_v) / 100;
                    lmain.setAlpha(percent);
                }
            });
            valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }
                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                    // Linear interpolation rounded to an integer; for example, fraction 0.337
                    // gives round(0 + 100 × 0.337) = 34, so alpha is 0.34.
                    int res = Math.round(startValue + (endValue - startValue) * fraction);
                    return res;
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code fall through the switch unhandled.
        switch (requestCode) {
            case REQUEST_WR: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }

                return;
            }
        }
    }

    /**
     * The REQUEST_WR code ties the system's answer back to onRequestPermissionsResult.
     */
    private static void requestPermissions(AppCompatActivity ctxt) {
        // Permission is not granted
        ActivityCompat.requestPermissions(ctxt,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WR);
    }

    /**
     * Returns true when write access is already held; otherwise it starts the system request and
     * returns false at once, and the user's answer reaches onRequestPermissionsResult of ctxt
     * later.
     */
    public static boolean checkPermissions(AppCompatActivity ctxt) {
        if (ContextCompat.checkSelfPermission(ctxt,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestPermissions(ctxt);
        }
        return false;
    }


    /**
     * Maps list position to the value sent as the cat_num extra; entry i belongs to row i of
     * titles and imageId, so reordering one array means reordering all three.
     */
    public static final int[] indexcat = {
            17, 30, 40, 31, 20,
            12, 59, 57, 63, 16,
            10, 8042015, 52, 56,
            11, 19, 53, 50, 55,
            32, 707, 60, 1488, 62, 1022017, 16022017
    };
    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and set_town is reset to false each time the
        // activity leaves the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        set_town = false;
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        // Hides the dialog shown by onOptionsItemSelected when the user returns from Good_store or
        // Find; hide keeps the same dialog object for the next selection.
        if (pd != null)
            pd.hide();
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {

        // The banner is destroyed before super.onDestroy, while the activity is still alive.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
