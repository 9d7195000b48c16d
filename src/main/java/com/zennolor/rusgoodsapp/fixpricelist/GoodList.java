/*
 * Shows the goods of one category in a grid and caches their pictures in a local folder. onCreate
 * picks a raw file by the category number in the launching Intent and parses it into the parallel
 * g_* arrays. It then starts DownloadImagesTask over the image URLs and sets the grid adapter,
 * plus a click handler that opens ViewGood. onDestroy stops the download task and releases the ad
 * view.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GoodList extends AppCompatActivity {

    String g_names[] = null;
    String g_links[] = null;
    String g_images[] = null;
    String g_prices[] = null;
    DownloadImagesTask dwtask = null;
    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_good_list);
            getSupportActionBar().setTitle("Товары fix price");
            Intent intent = getIntent();
            // Category number sent by MainActivity; 10 is used when the extra is absent.
            int get_cat = intent.getIntExtra(MainActivity.cat_num, 10);

            // Fallback file when no row of indexcat has the number; a category 99, for example,
            // shows the goods of cat_17.
            int res_id = R.raw.cat_17;
            for (int cci = 0; cci < indexcat.length; cci++) {
                // The first matching row wins and the search stops there.
                if (indexcat[cci][0] == get_cat) {
                    res_id = indexcat[cci][1];
                    break;
                }
            }

            String buf = FpUtils.readRawTextFile(this, res_id);
            char b[] = buf.toCharArray();
            String item = "";
            List aitems = new ArrayList();

            for (int i = 0; i < b.length; i++) {

                // Fields end at '#' or '$', and text after the last separator is dropped; each
                // field is logged as it is found.
                if ((b[i] == '#') || (b[i] == '$')) {
                    aitems.add(item);
                    Log.d("char", " " + item);
                    item = "";
                } else {
                    item = item + b[i];
                }
            }
            // Logs the whole file text.
            String buf1 = String.valueOf(b);
            Log.d("Buf", buf1);

            ImageView background = findViewById(R.id.g_background);
            FpUtils.set_background_of_season(background);

            // Four fields per good, in the order name, image URL, link, price, so 8 fields give 2
            // goods.
            int cnt_items = 4;

            g_names = new String[aitems.size() / cnt_items];
            g_images = new String[aitems.size() / cnt_items];
            g_links = new String[aitems.size() / cnt_items];
            g_prices = new String[aitems.size() / cnt_items];

            int i = 0;
            int j = 0;
            // Формируем массив картинок
            while (i < aitems.size()) {
                g_names[j] = (String) aitems.get(i + 0);
                g_images[j] = (String) aitems.get(i + 1);
                g_links[j] = (String) aitems.get(i + 2);
                // The price text gains the " руб." suffix, so "50" becomes "50 руб.".
                g_prices[j] = (String) aitems.get(i + 3) + " руб.";
                i += cnt_items;
                j++;
            }
            // The task runs while the grid is shown, and the reference is kept so onDestroy can
            // stop it.
            dwtask = new DownloadImagesTask();
            dwtask.execute(g_images);
            // Подготовка данных для адаптера
            // Создание адаптера, передаем в него контекст, где лежат данные и массивы с
            // данными
            Good_item adapter = new Good_item(this, g_names, g_images, g_prices);
            // Определяем список и присваеваем ему адаптер
            GridView list = findViewById(R.id.g_list_goods);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Интент, который будем использовать для нового Activity
                    Intent intent = new Intent(GoodList.this, ViewGood.class);

                    // Position i maps straight to the g_* arrays, since this screen never changes
                    // its adapter.
                    String name = g_names[i];
                    String link1 = g_links[i];
                    String image1 = g_images[i];
                    String price1 = g_prices[i];

                    intent.putExtra(ViewGood.GOOD_NAME, name);
                    intent.putExtra(ViewGood.GOOD_LINK, link1);
                    intent.putExtra(ViewGood.GOOD_IMG, image1);
                    intent.putExtra(ViewGood.GOOD_PRICE, price1);

                    // Spins the row a full turn over 300 ms while the next screen starts.
                    view.animate().setDuration(300);
                    view.animate().rotation(-360f);

                    // Переходим в следующий Activity
                    startActivity(intent);

                }
            });

            // Create an ad.
            mAdView = findViewById(R.id.g_adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /** The indexcat. */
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

    @Override
    protected void onDestroy() {
        // Stopping the task first ends the download loop before the activity goes away.
        if (dwtask != null) {
            dwtask.download_stop();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    /** Returns the image folder. */
    static String get_app_dir() {
        return FpUtils.folder;
    }


    /**
     * The Class DownloadImagesTask.
     */
    private class DownloadImagesTask extends AsyncTask<String[], Void, Void> {

        /** The bm image. */
        ImageView bmImage = null;
        /**
         * Set by download_stop and checked before each image, so the loop ends after the current
         * one; cancel(true) may also interrupt a download in progress.
         */
        boolean is_stop = false;

        public void download_stop() {
            is_stop = true;
            cancel(true);
        }

        /**
         * paramurls[0] is the g_images array passed to execute, and images load one after another
         * in that order.
         */
        protected Void doInBackground(String[]... paramurls) {
            int i = 0;
            for (i = 0; (i < paramurls[0].length && is_stop == false); i++) {
                load(paramurls[0][i]);
            }
            return null;
        }


        /** The filepath. */
        String filepath = "";

        /**
         * Load.
         *
         * @param image_url the image URL
         */
        void load(String image_url) {
            // Missing or empty URLs are skipped and no file is written.
            if (image_url == null || image_url.length() == 0)
                return;
            Log.d("DOWNL", " url =  " + image_url);
            Bitmap bitmap = null;
            // Open a stream from the URL
            try {
                // The image is fully downloaded and decoded before any file check. Network, decode
                // and memory errors leave bitmap null.
                InputStream in = new java.net.URL(image_url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            FileOutputStream out = null;

            try {
                // mkdir creates only the last folder level, so the parent of FpUtils.folder must
                // already exist for this to succeed.
                File dir = new File(FpUtils.folder);
                if (!dir.exists()) dir.mkdir();
                // The file name is the URL's last path segment, so ".../img/cup.jpg" becomes
                // "cup.jpg" and two URLs ending in the same name share one file.
                String u_arr[] = image_url.split("/");
                filepath = FpUtils.folder + "/" + u_arr[u_arr.length - 1];
                File image = new File(filepath);
                // An existing file is kept as it is and never overwritten.
                if (image.exists()) {
                    Log.d("DOWNL", " file  EXISTS " + u_arr[u_arr.length - 1]);
                    return;
                }
                // A failed download or decode writes no file, so a later run tries again.
                if (bitmap == null) return;

                out = new FileOutputStream(filepath);
                // JPEG at quality 10 on the 0 to 100 scale, giving small files at low picture
                // quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
                Log.d("DOWNL", " file " + u_arr[u_arr.length - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not compress threw.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * onPostExecute(result).
         *
         * @param result the result
         */
        protected void onPostExecute(Bitmap result) {
        }
    }

    @Override
    public void onPause() {
        // The ad view is paused before the superclass call and resumed after it.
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

}
