/*
 * Shows one product whose name, price, image address and page link arrive as Intent extras, with a
 * favourites toggle backed by Goods_Db. A Volley fetch of the product page is passed through
 * Html.fromHtml so that every img tag calls getDrawable, which fills up to three thumbnails, and
 * the page's description paragraph then replaces the name. A hidden WebView loads the same page,
 * and MyClient reads its rendered HTML to list store addresses through streets_getted. City state
 * is shared by tcity, this activity's preferences and the static MainActivity.set_town, and
 * set_town pushes a saved or reverse-geocoded city into the page.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewGood extends AppCompatActivity implements Html.ImageGetter, LocationListener {
    TextView description;
    TextView price;
    ProgressBar geo_progress;
    WebView web;
    /**
     * Intent extra keys read by onCreate and the favourites button; only GOOD_PRICE is optional.
     */
    public final static String GOOD_NAME = "goodname";
    public final static String GOOD_PRICE = "goodprice";
    public final static String GOOD_IMG = "goodimg";
    public final static String GOOD_LINK = "goodlink";
    ImageView main_pic;
    ImageView add_to_fav;
    TextView geo_places;
    private AdView mAdView;
    // для получения и установки точки, в кот-ой запоминаем город пользователя
    SharedPreferences sPref;
    /**
     * City currently known, loaded from preferences in onCreate, emptied by onLocationChanged when
     * the rounded coordinates change, and filled by RequestTask.onPostExecute.
     */
    String tcity;
    /**
     * Store addresses cut out of the WebView HTML by MyClient; null until that parsing runs and
     * read only by streets_getted.
     */
    String streets[] = null;
    final String SAVED_TOWN = "YOURTOWN";
    // для получения/сохранения местоположения
    final String SAVED_GEO = "YOURGEO";


    /**
     * Lets the HTML extraction in MyClient run on the first onPageFinished only, even if the
     * callback fires again.
     */
    boolean html_loaded = false;
    /**
     * Set by set_town so that a click on the WebView pushes the city at most once.
     */
    boolean is_clicked_webview = false;

    // блок работы с гео:
    private LocationManager locationManager;
    private String provider;
    //поправить
    private static final int REQUEST_GEO = 11;
    /**
     * Fallback coordinates used until onLocationChanged stores a real fix.
     */
    double g_lat = 51.22999954223633, g_lon = 36.12300109863281;
    /**
     * Saved coordinates as two five-character prefixes of latitude and longitude, compared with
     * each new fix in onLocationChanged.
     */
    String sv_lat_lon[] = new String[2];


    /**
     * Counts thumbnails hidden as duplicates in getDrawable; once it passes one, the middle
     * thumbnail is hidden too.
     */
    int count_invisible_img = 0;
    /**
     * Index of the img tag being visited while Html.fromHtml parses the page; request resets it to
     * 0 before each parse.
     */
    int img_counter = 0;
    boolean is_good_add = false;
    String img_url = "";
    /**
     * Number of pieces from splitting the page on "image :", which caps how many thumbnails
     * getDrawable shows.
     */
    int count_imgs_on_page = 0;
    /**
     * Three parallel arrays: other_imgs holds the thumbnail views, img_urls the raw sources of
     * tags 1 and 2 for the duplicate check, and url_imgs the absolute addresses that image_click
     * loads.
     */
    ImageView other_imgs[] = new ImageView[3];
    String img_urls[] = new String[3]; // массив ссылок на картинки
    String url_imgs[] = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gps location
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location permission is requested only while no city has been pushed into the page during
        // this process.
        if (!MainActivity.set_town) checkPermissions(ViewGood.this);
        provider = LocationManager.NETWORK_PROVIDER;
        // A last known network fix seeds g_lat and g_lon before the layout exists;
        // onLocationChanged touches no views, and its NullPointerException catch covers
        // sv_lat_lon, whose entries are still null here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                System.out.println("Provider " + provider + " has been selected.");
                if (provider != null) onLocationChanged(location);
            }
        }
        // end gps
        setContentView(R.layout.activity_view_good);
        getSupportActionBar().setTitle("Просмотр товара");
        img_url = getIntent().getStringExtra(GOOD_IMG);
        description = findViewById(R.id.vg_description);
        main_pic = findViewById(R.id.vg_image);
        add_to_fav = findViewById(R.id.vg_add_good);
        price = findViewById(R.id.vg_price);
        geo_places = findViewById(R.id.vg_geo_destination);
        geo_progress = findViewById(R.id.vg_geoprogress);
        geo_progress.setVisibility(View.GONE);
        // The cached file name is the last path segment of the image address, so ".../img/123.jpg"
        // is looked up as "123.jpg" in GoodList.get_app_dir().
        String img_[] = img_url.split("/");
        String filepath = GoodList.get_app_dir() + "/" + img_[img_.length - 1];
        File image = new File(filepath);
        if (image.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(filepath);
            main_pic.setImageBitmap(myBitmap);
        }
        // ADD BUTTON ADD/REM
        Goods_Db m = new Goods_Db(this);
        // Favourite state is looked up by product name and picks the filled icon.
        is_good_add = m.isexistsitem(getIntent().getStringExtra(GOOD_NAME));
        if (is_good_add) {
            add_to_fav.setImageResource(R.drawable.ic_add_circle_black_24dp);
        }
        other_imgs[0] = findViewById(R.id.vg_image1);
        other_imgs[1] = findViewById(R.id.vg_image2);
        other_imgs[2] = findViewById(R.id.vg_image3);
        other_imgs[0].setVisibility(View.GONE);
        other_imgs[1].setVisibility(View.GONE);
        other_imgs[2].setVisibility(View.GONE);
        tcity = stg_load_town();
        // Saved coordinates are stored as "lat;lon"; when none are saved, both entries become ""
        // so the first fix counts as a change.
        if (stg_load_geo().length() > 0) {
            sv_lat_lon = stg_load_geo().split(";");
        } else {
            sv_lat_lon[0] = "";
            sv_lat_lon[1] = "";
        }
        web = findViewById(R.id.vg_onsite);
        WebViewClient wvcls = new MyClient();
        final WebSettings webSettings = web.getSettings();
        web.setWebViewClient(wvcls);
        // A desktop user agent, a wide viewport and an initial scale of 1 are set before the page
        // loads.
        String newUA = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
        web.getSettings().setUserAgentString(newUA);
        web.getSettings().setUseWideViewPort(true);
        web.setInitialScale(1);

        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDefaultFontSize(38);
        webSettings.setGeolocationEnabled(true);
        // убрать загрузку изображений в webview
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(false);
            webSettings.setBlockNetworkImage(true);
        }
        web.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (tcity != null && !is_clicked_webview && tcity.length() > 0) {
                }
                return true;
            }
        });

        web.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (tcity != null && !is_clicked_webview && tcity.length() > 0) {
                    set_town();
                }

            }
        });

        // MyClient's onPageFinished for this load drives address extraction and city detection.
        web.loadUrl(getIntent().getStringExtra(ViewGood.GOOD_LINK));// замена на ссылку
        // вернуть для версии 4 и 5 видимость
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            geo_progress.setVisibility(View.VISIBLE);
            web.setAlpha(0.0001f);
        } else {
            geo_places.setVisibility(View.GONE);
        }
        // Picasso downloads the picture only when no cached file was found above.
        if (!image.exists())
            Picasso.with(this).load(getIntent().getStringExtra(ViewGood.GOOD_IMG)).into(main_pic);
        description.setText(getIntent().getStringExtra(ViewGood.GOOD_NAME));
        price.setVisibility(View.INVISIBLE);
        // The price label stays invisible unless the extra is present and non-empty.
        if (getIntent().hasExtra(ViewGood.GOOD_PRICE)) {
            String good_price = getIntent().getStringExtra(ViewGood.GOOD_PRICE);
            if (good_price != null && good_price.length() > 0) {
                price.setVisibility(View.VISIBLE);
                price.setText("Цена:" + good_price + " ");
            }
        }
        // The same page is fetched again outside the WebView to read its images and description.
        request(getIntent().getStringExtra(ViewGood.GOOD_LINK));
        // Finds which thumbnail was clicked by comparing view ids and loads that thumbnail's
        // address into the main picture.
        View.OnClickListener image_click = new View.OnClickListener() {
            int index = 0;

            @Override
            public void onClick(View v) {
                index = 0;
                for (int i = 0; i < other_imgs.length; i++) {
                    if (v.getId() == other_imgs[i].getId()) {
                        Picasso.with(ViewGood.this).load(url_imgs[i]).into(main_pic);
                        break;
                    }
                }
            }
        };
        other_imgs[0].setOnClickListener(image_click);
        other_imgs[1].setOnClickListener(image_click);
        other_imgs[2].setOnClickListener(image_click);
        // ADD BUTTON ADD/REM
        add_to_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Goods_Db m = new Goods_Db(ViewGood.this);
                add_to_fav.animate().setDuration(800);
                add_to_fav.animate().rotation(540f);
                is_good_add = m.isexistsitem(getIntent().getStringExtra(GOOD_NAME));
                if (!is_good_add) m.additem(getIntent().getStringExtra(GOOD_NAME), getIntent().getStringExtra(GOOD_IMG), getIntent().getStringExtra(GOOD_LINK));
                else {
                    m.removeitem(getIntent().getStringExtra(GOOD_LINK));
                }
                is_good_add = m.isexistsitem(getIntent().getStringExtra(GOOD_NAME));
                if (!is_good_add) {
                    add_to_fav.setImageResource(R.drawable.ic_add_circle_outline_black_24dp);
                } else {
                    add_to_fav.setImageResource(R.drawable.ic_add_circle_black_24dp);
                }
            }
        });
        mAdView = findViewById(R.id.vg_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Calls the page's setCity function with the town name that FpUtils derives from tcity,
     * escaped by js_string, then marks the city as set both globally and for this screen.
     */
    private void set_town() {
        String tw = FpUtils.get_town_name(tcity);
        String ht = "javascript:setCity('" + js_string(tw) + "', true)";
        web.loadUrl(ht);
        Log.d("city", "set " + tcity + "," + tw);
        MainActivity.set_town = true;
        is_clicked_webview = true;
    }

    private static String js_string(String s) {
        String src = String.valueOf(s);
        StringBuilder sb = new StringBuilder(src.length());
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /**
     * Html.fromHtml calls this once per img tag, in page order, and the null return draws nothing;
     * tag 0 is skipped, and tags 1 to 3 fill thumbnails 0 to 2 while img_counter is at most
     * count_imgs_on_page.
     */
    public Drawable getDrawable(String source) {
        Log.d("IMGH", " source  " + source);
        // костыль для устранения повторяющихся изображений
        if (img_counter > 1 && img_urls[0].equals(img_urls[1])) {
            other_imgs[0].setVisibility(View.GONE);
            count_invisible_img++;
        }
        if (img_counter > 2 && img_urls[1].equals(img_urls[2])) {
            other_imgs[2].setVisibility(View.GONE);
            count_invisible_img++;
        }
        if (count_invisible_img > 1) other_imgs[1].setVisibility(View.GONE);
        // Only the raw sources of tags 1 and 2 are stored (indexes 0 and 1), since those are what
        // the duplicate check compares.
        if (img_counter < 3 && img_counter > 0) img_urls[img_counter - 1] = source;
        if (img_counter < 4 && img_counter > 0 && img_counter <= count_imgs_on_page) {
            // Sources are taken as site-relative paths and prefixed with the shop's root, and the
            // result is kept for image_click.
            url_imgs[img_counter - 1] = "https://fix-price.ru/" + source;
            other_imgs[img_counter - 1].setVisibility(View.VISIBLE);
            Picasso.with(this).load("https://fix-price.ru/" + source).into(other_imgs[img_counter - 1]);
        }
        img_counter++;
        return null;
    }

    /**
     * Reverse-geocodes the fields g_lat and g_lon (not the execute arguments) on a background
     * thread into jsonObject; onPostExecute then reads address.city on the UI thread.
     */
    class RequestTask extends AsyncTask<String, String, String> {
        private final String LOG_TAG = "urlget";
        String result;
        Location location;
        public JSONObject jsonObject = null;
        String town;
        /**
         * statuscon is 1 after an I/O failure and 2 after a JSON parse failure; internetcon goes
         * false only on I/O failure.
         */
        public int statuscon = 0;
        public boolean internetcon = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            Log.d("town", "doInBackground ");
            String line;
            internetcon = true;
            HttpURLConnection con = null;
            try {
                URL url = new URL("http://open.mapquestapi.com/nominatim/v1/reverse?key=YOUR_MAPQUEST_API_KEY&format=json&limit=1&lat=" + g_lat + "&lon=" + g_lon);
                Log.d("town", "url    lat=" + g_lat + "&lon=" + g_lon);

                con = (HttpURLConnection) url.openConnection();
                Log.d("town", "HttpURLConnection ");
                // Lines are joined without separators, which a JSON parser accepts.
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                // A parse failure here leaves jsonObject null, so onPostExecute only logs an
                // error.
                jsonObject = new JSONObject(sb.toString());
                Log.d("town", " sb.toString()  " + sb.toString());
                town = result;
                internetcon = true;
            } catch (IOException e) {
                internetcon = false;
                statuscon = 1;
                e.printStackTrace();
                return result;
            } catch (JSONException e) {
                internetcon = true;
                statuscon = 2;
                e.printStackTrace();
                return result;
            } finally {
                if (con != null) con.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            boolean st = MainActivity.set_town;
            try {
                if (!st) {
                    if (jsonObject != null) {
                        if (!jsonObject.getJSONObject("address").isNull("city"))
                            tcity = jsonObject.getJSONObject("address").getString("city");
                        else tcity = "";
                        if (tcity != null && tcity.length() > 0) {
                            stg_save_town(tcity);
                            set_town();

                        }
                    } else Log.d("LOCATION1", "error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new Volley queue for each call; the listeners run on the main thread, so they can
     * touch views.
     */
    void request(String get_url) {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, get_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Splitting on "image :" yields one piece more than the number of matches, so two
                // matches give 3 and allow three thumbnails.
                String r[] = response.split("image :");
                Log.d("COUNT", "" + r.length);
                count_imgs_on_page = r.length;
                // getDrawable uses img_counter as the tag index, so it must be 0 before fromHtml
                // walks the tags.
                img_counter = 0;
                Html.fromHtml(response, ViewGood.this, null);
                description.setText(get_good_description(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed fetch the WebView is hidden, but the page it is loading is not
                // stopped.
                web.setVisibility(View.INVISIBLE);
            }
        });
        queue.add(request);
    }

    /**
     * Runs the one-time address extraction when the page finishes, then on every finish decides
     * whether to detect the city or push the saved one.
     */
    class MyClient extends WebViewClient { // клиент для выполнения делегирования расшаренных на ресурсы и т.д.
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!html_loaded) {
                html_loaded = true;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript hands the result back JSON-encoded, so escaped characters
                    // in the HTML begin with a backslash; the parsing below depends on that.
                    web.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String html) {
                                    Log.d("HTMLT", html);
                                    // indexOf gives -1 when the marker text is missing, and a
                                    // match at index 0 is also treated as no data.
                                    int r = html.indexOf("Где купить");
                                    if (r < 1) {// нет данных о наличии
                                        Log.d("HTMLT", " r+ " + r);
                                        streets_getted(false);
                                    } else {
                                        Log.d("HTMLT", " r+ " + r + html.substring(r));
                                        String ss[] = html.substring(r).split("col-1");
                                        // The first two "col-1" pieces come before the first
                                        // address, so every remaining piece yields one street.
                                        // With fewer pieces there is no street.
                                        streets = new String[Math.max(ss.length - 2, 0)];
                                        for (int i = 0; i < streets.length; i++) {
                                            // Each address piece is cut at the first "/span>",
                                            // which ends the span holding the address.
                                            streets[i] = ss[i + 2].split("/span>")[0];
                                            Log.d("ITEMSH", "street " + streets[i]);
                                            String rst = "";
                                            boolean is_wrs = false;
                                            streets[i] = streets[i].substring(3);
                                            for (int cnt = 2; cnt < streets[i].length(); cnt++) {
                                                if (streets[i].charAt(cnt) == '\\') is_wrs = false;
                                                if (is_wrs) rst += streets[i].charAt(cnt);
                                                if (streets[i].charAt(cnt) == '>') is_wrs = true;
                                            }
                                            streets[i] = rst;
                                            Log.d("ITEMSH", "R " + rst);
                                        }
                                        // Reports success only if at least one street was found;
                                        // an empty array takes the no-data message.
                                        streets_getted((streets.length > 0));
                                    }
                                }
                            });
                }

            }
            // автоматическое определение адреса
            if (!MainActivity.set_town) {
                // An empty tcity starts reverse geocoding, while a non-empty one is pushed as is;
                // a null tcity does neither.
                if (tcity != null) if (tcity.length() == 0) {
                    Log.d("town", " start detectioon");
                    new RequestTask().execute(g_lat + "", g_lon + "");
                } else {
                    Log.d("town", "set is local");
                    set_town();
                }
            } else {
                Log.d("town", "NO start detectioon");
            }
        }
    }

    /**
     * Returns the first <p>...</p> after the description div, with some entities and tags
     * stripped; when there is no div or no paragraph (caught as ArrayIndexOutOfBoundsException),
     * the product name is returned.
     */
    private String get_good_description(String str) {
        String r[] = str.split("<div class=\"description\">");
        String res = "";
        if (r != null) {
            try {
                if (r.length > 1) {
                    String r_[] = r[1].split("<p>");
                    r_ = r_[1].split("</p>");
                    res = (r_[0]);
                    // Each replaceFirst handles only the first match, so several identical calls
                    // cover that many occurrences; for example, the four &quot; calls at the end
                    // remove up to four more quotes.
                    res = res.replaceFirst("&nbsp;", " ");
                    res = res.replaceFirst("&quot;", "'");
                    res = res.replaceFirst("&ndash;", "'");
                    res = res.replaceFirst("&quot;", "'");
                    res = res.replaceFirst("&quot;", "'");
                    res = res.replaceFirst("&nsp;", "");
                    res = res.replaceFirst("&nbsp;", "");
                    res = res.replaceFirst("<br>", "");
                    res = res.replaceFirst("<br>", "");
                    res = res.replaceFirst("<br />", "");
                    res = res.replaceFirst("<br />", "");
                    res = res.replaceFirst("href=", "");
                    res = res.replaceFirst("<a>", "");
                    res = res.replaceFirst("<a", "");
                    res = res.replaceFirst("<a />", "");
                    res = res.replaceFirst("</a>", "");
                    res = res.replaceFirst("</ a>", "");
                    res = res.replaceFirst(">", "");
                    res = res.replaceFirst("<", "");
                    res = res.replaceFirst("&quot;", "'");
                    res = res.replaceFirst("&quot;", "'");
                    res = res.replaceFirst("&quot;", "'");
                    res = res.replaceFirst("&quot;", "'");
                } else {
                    res = getIntent().getStringExtra(ViewGood.GOOD_NAME);
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                res = getIntent().getStringExtra(ViewGood.GOOD_NAME);
            }
        } else {
            res = getIntent().getStringExtra(ViewGood.GOOD_NAME);
        }
        return res;
    }

    // методы mAdView
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // Location updates stop while the screen is paused; onLocationChanged may already have set
        // locationManager to null, which is why it is checked.
        if (locationManager != null) locationManager.removeUpdates(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Network updates restart with a 1400 ms minimum interval and a 1 m minimum distance,
        // unless onLocationChanged has dropped the manager.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null)
                locationManager.requestLocationUpdates(provider, 1400, 1, this);
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    //    методы gps
    @Override
    public void onLocationChanged(Location location) {
        // The new fix is stored first; then five-character prefixes such as "51.22" and "36.12"
        // are compared with the saved pair, and a match stops updates for the rest of this screen.
        int lat_ = (int) location.getLatitude();
        double longitude = location.getLongitude();
        try {
            int lng = (int) longitude;
            g_lat = location.getLatitude();
            g_lon = location.getLongitude();
            boolean do_req = false;
            String t_lat, t_lon;
            boolean doreq1 = false;
            if (sv_lat_lon.length > 1) {
                t_lat = ("" + g_lat).substring(0, 5);
                t_lon = ("" + g_lon).substring(0, 5);
                Log.d("TOWN_GPS_", t_lat + "   " + t_lon);
                if (sv_lat_lon[0].equals("" + t_lat) && sv_lat_lon[1].equals("" + t_lon)) {
                    do_req = false;
                    if (locationManager != null) locationManager.removeUpdates(this);
                    locationManager = null;
                } else {
                    // On a change the saved city is cleared, the new prefixes are saved as
                    // "lat;lon", and the global flag is reset so the next page finish detects the
                    // city again.
                    Log.d("TOWN_GPS", "change location!!!(" + t_lat + ";" + t_lon + "!=" + sv_lat_lon[0] + ":" + sv_lat_lon[1] + "}");
                    do_req = true;
                    stg_save_town("");
                    tcity = "";
                    stg_save_geo(t_lat + ";" + t_lon);
                    MainActivity.set_town = false;
                }
            }
            Log.d("LOACTION1", "g_lat =" + lat_ + "g_lon=" + lng);
            if (!MainActivity.set_town) {
                if (tcity == null) do_req = true;
                else if (tcity.length() == 0) do_req = true;
                // A reverse-geocoding request starts here only when both do_req and doreq1 are
                // true.
                if (do_req && doreq1) { // поправить
                    new ViewGood.RequestTask().execute(this.g_lat + "", this.g_lon + "");
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // When the coarse location request comes back under REQUEST_GEO, nothing is done whether
        // or not it was granted.
        switch (requestCode) {
            case REQUEST_GEO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    private static void requestPermissions(final AppCompatActivity ctxt) {
        ActivityCompat.requestPermissions(ctxt, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_GEO);
    }

    /**
     * Returns true if coarse location is already granted; otherwise it starts the asynchronous
     * request and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public static boolean checkPermissions(final AppCompatActivity ctxt) {
        boolean result = false;
        int permissionCheck = ContextCompat.checkSelfPermission(ctxt, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) result = true;
        else {
            //not granted
            requestPermissions(ctxt);
        }
        return result;
    }

    // сохранение/восстановление местоположения
    void stg_save_town(String txt) {
        // getPreferences stores the value in a file private to this activity, and commit writes it
        // synchronously before returning.
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SAVED_TOWN, txt);
        ed.commit();
        Log.d("TOWN", "save " + txt);
    }

    /**
     * Returns "" when no town has been saved, which the callers treat as "detect the city".
     */
    String stg_load_town() {
        sPref = getPreferences(MODE_PRIVATE);
        String savedText = sPref.getString(SAVED_TOWN, "");
        Log.d("TOWN", "load " + savedText);
        return savedText;
    }


    // запоминаем свои геоданные ( правда как вы уже поняли коорды округлены)
    void stg_save_geo(String text) {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SAVED_GEO, text);
        ed.commit();
    }

    /**
     * Returns the saved "lat;lon" string, or "" when nothing has been saved.
     */
    String stg_load_geo() {
        sPref = getPreferences(MODE_PRIVATE);
        String savedText = sPref.getString(SAVED_GEO, "");
        return savedText;
    }
    // end of методы для работы с местом

    // стритс гетед
    void streets_getted(boolean isgetted) {
        // Called from the evaluateJavascript callback on the UI thread; it writes one address per
        // line, or the no-data message, then hides the spinner and the WebView because the page is
        // no longer needed.
        String st = "";
        String msg = "Где купить:\n";
        if (!isgetted) {
            msg = "Нет данных о наличии товара";
            st = "";
        } else {
            for (int i = 0; i < streets.length; i++) {
                st += streets[i] + "\n";
            }
        }
        geo_places.setText(msg + st);
        geo_progress.setVisibility(View.GONE);
        web.setVisibility(View.GONE);
    }
}
