/*
 * Screen listing the user's saved goods in a grid. Rows come from Goods_Db as name, image and link
 * triples, which are split into three parallel arrays, and Good_item gets the names and image URLs
 * with no prices. Tapping a cell opens ViewGood with that good's name, link and image and an empty
 * price. The list is built in onCreate and rebuilt in onStart, which follows onCreate and also
 * runs on each return to the screen, so changes made elsewhere show up.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Good_store extends AppCompatActivity {
    private AdView mAdView;
    String[]g_names = null;
    String[]g_links = null;
    String[]g_images = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_store);
        getSupportActionBar().setTitle("Список избранных товаров");

        final ImageView background = findViewById(R.id.st_background);
        FpUtils.set_background_of_season(background);

        Goods_Db m = new Goods_Db(this);

        // showallitem must run before getcount, because only it sets the count; before it getcount
        // returns 0.
        String[][] result = m.showallitem(); //получение всех избранных товаров из бд
        g_names = new String[m.getcount()];
        g_images = new String[m.getcount()];
        g_links = new String[m.getcount()];
        for (int i = 0;i<m.getcount();i++)
        { g_names[i] = result[i][0];
            g_images[i] = result[i][1];
            g_links[i] = result[i][2];
        }

        // A null price array makes Good_item keep every price view hidden.
        Good_item adapter = new Good_item(this,  g_names, g_images, null);
        GridView list = findViewById(R.id.st_list_goods);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The listener reads the fields, not copies, so after onStart replaces the arrays
                // a tap uses the rebuilt lists.
                Intent intent = new Intent(Good_store.this, ViewGood.class);
                intent.putExtra(ViewGood.GOOD_NAME, g_names[position]);
                intent.putExtra(ViewGood.GOOD_LINK, g_links[position]);
                intent.putExtra(ViewGood.GOOD_IMG, g_images[position]);
                // The database stores no price, so an empty string is passed.
                intent.putExtra(ViewGood.GOOD_PRICE, "");

                view.animate().setDuration(300);
                view.animate().rotation(-360f);
                startActivity(intent);
            }
        });

        mAdView = findViewById(R.id.st_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh Goods_Db opens the database again on every start, so the list reflects rows
        // added or removed while the screen was away.
        Goods_Db m = new Goods_Db(this);

        String[][] result = m.showallitem(); //получение всех избранных товаров из бд
        g_names = new String[m.getcount()];
        g_images = new String[m.getcount()];
        g_links = new String[m.getcount()];
        for (int i = 0;i<m.getcount();i++)
        { g_names[i] = result[i][0];
            g_images[i] = result[i][1];
            g_links[i] = result[i][2];
        }

        Good_item adapter = new Good_item(this,  g_names, g_images, null);
        GridView list = findViewById(R.id.st_list_goods);
        list.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        // The null check covers a layout where st_adView was not found.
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
