/*
 * Tests the screen of one good against a local HTTP server that is started before each test and
 * stopped after it. "/good" answers with a small product page, and other paths get the same body
 * with status 404. The reverse-lookup path returns an address whose city is set only for a
 * latitude starting with 54.19. Each test opens ViewGood with the extras the list screens send,
 * then calls its WebView client and the markup callback by hand. Background tasks are held and run
 * by runOnOwnThread, and the static MainActivity.set_town is reset before every test.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ViewGoodTest {

    static final String PAGE = "<html><body><h1>Полотенце</h1>"
            + "<div class=\"description\"><p>Мягкое полотенце из хлопка</p></div></body></html>";

    HttpServer server;
    String link;

    @Before
    public void serveProductPage() throws Exception {
        // set_town is static and outlives a test, so each test starts from false, and a test that
        // needs it true sets it itself.
        MainActivity.set_town = false;
        // Port 0 lets the system pick a free port; link is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // Every path gets the product body, but only "/good" answers 200, so any other path
            // loads as a failed page.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/good") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The town service: one town near Tula's latitude, no city anywhere else.
        server.createContext("/nominatim/v1/reverse", exchange -> {
            // Keeps the value after "&lat=". If no such parameter is found, replaceAll returns the
            // whole query unchanged.
            String lat = exchange.getRequestURI().getQuery().replaceAll(".*&lat=([^&]*).*", "$1");
            // The escaped JSON string is the town the town test expects; any other latitude gets a
            // JSON null.
            String city = lat.startsWith("54.19") ? "\"\\u0422\\u0443\\u043b\\u0430\"" : "null";
            byte[] body = ("{\"address\":{\"city\":" + city + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        link = "http://127.0.0.1:" + server.getAddress().getPort() + "/good";
    }

    @After
    public void stopServer() {
        // Only the town test routes HTTP through this server as a proxy; clearing the properties
        // keeps later tests off it.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /**
     * The name and price are fixed, while the page link varies per test. The image sits on the
     * same server under a path other than "/good", so it answers 404.
     */
    ViewGood open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewGood.class)
                .putExtra("goodname", "Полотенце махровое")
                .putExtra("goodprice", "199 руб.")
                .putExtra("goodimg", link.replace("/good", "/img/77.jpg"))
                .putExtra("goodlink", page);
        return Robolectric.buildActivity(ViewGood.class, intent).setup().get();
    }

    /** Runs the main looper until the page's answer has been handed back to it. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a real 20 ms sleep, about 10 seconds. Each round idles the main
        // looper so that posts from the other thread are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    static String text(ViewGood activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNameAndPriceAndKeepsTheNameWhenThePageFails() throws Exception {
        // The "-missing" path answers 404, so the page fails to load.
        ViewGood activity = open(link + "-missing");
        // Waits until the web view is hidden; by then the description must still be the good's
        // name.
        idleUntil(() -> activity.findViewById(R.id.vg_onsite).getVisibility() == View.INVISIBLE);
        assertEquals("Полотенце махровое", text(activity, R.id.vg_description));
        // The price label is "Цена:", then the price, then a trailing space.
        assertEquals("Цена:199 руб. ", text(activity, R.id.vg_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vg_price).getVisibility());
    }

    @Test
    public void descriptionComesFromTheProductPage() throws Exception {
        ViewGood activity = open(link);
        // The description is the paragraph inside the page's "description" div.
        idleUntil(() -> text(activity, R.id.vg_description).equals("Мягкое полотенце из хлопка"));
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheGood() {
        ViewGood activity = open(link);
        ImageView button = activity.findViewById(R.id.vg_add_good);
        Goods_Db db = new Goods_Db(activity);

        // Adding and removing are both keyed by name. The first click stores the good and shows
        // the filled icon; the second deletes it and shows the outline icon again.
        button.performClick();
        assertTrue(db.isexistsitem("Полотенце махровое"));
        assertEquals(R.drawable.ic_add_circle_black_24dp,
                shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        assertFalse(db.isexistsitem("Полотенце махровое"));
        assertEquals(R.drawable.ic_add_circle_outline_black_24dp,
                shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listsTheShopsThatTheFinishedPageNames() {
        // With the town already set, finishing the page leads to reading its markup through
        // evaluateJavascript, whose callback the test then calls itself.
        MainActivity.set_town = true;
        ViewGood activity = open(link);
        WebView web = activity.findViewById(R.id.vg_onsite);
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        ValueCallback<String> page = shadowOf(web).getLastEvaluatedJavascriptCallback();

        // As evaluateJavascript hands the markup back: JSON-quoted, with '<' escaped.
        page.onReceiveValue(("\"<html><h2>Где купить</h2><div class=\\\"col-1\\\">Адрес</div>"
                + "<div class=\\\"col-1\\\"><span>ул. Ленина, 5</span></div>"
                + "<div class=\\\"col-1\\\"><span>пр. Мира, 12</span></div></html>\"")
                .replace("<", "\\u003C"));
        // Under the "Где купить" heading, each col-1 div with a span adds one line; the "Адрес"
        // div has no span and adds nothing. Once shops are found, the web view is gone.
        assertEquals("Где купить:\nул. Ленина, 5\nпр. Мира, 12\n", text(activity, R.id.vg_geo_destination));
        assertEquals(View.GONE, web.getVisibility());

        page.onReceiveValue("\"\\u003Chtml>\\u003Cp>Описание\\u003C/p>\\u003C/html>\"");
        // With no heading, the no-data message is shown.
        assertEquals("Нет данных о наличии товара", text(activity, R.id.vg_geo_destination));

        page.onReceiveValue("\"\\u003Chtml>\\u003Ch2>Где купить\\u003C/h2>\\u003C/html>\"");
        // A heading with no shops under it also gives the no-data message.
        assertEquals("Нет данных о наличии товара", text(activity, R.id.vg_geo_destination));
    }

    @Test
    public void savedTownReachesThePageOnceItHasFinished() {
        // commit writes synchronously, so the town is already stored under YOURTOWN when the
        // activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ViewGood", Context.MODE_PRIVATE)
                .edit().putString("YOURTOWN", "Тула").commit();
        ViewGood activity = open(link);
        WebView web = activity.findViewById(R.id.vg_onsite);
        // The page itself loads first; the town is sent only after it finishes.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        // The saved town reaches the page as a javascript: URL that calls setCity, and set_town
        // then turns true.
        assertEquals("javascript:setCity('tula', true)", shadowOf(web).getLastLoadedUrl());
        assertTrue(MainActivity.set_town);
    }

    /**
     * A network-provider fix stamped with the current time.
     */
    static Location at(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void townLookupSavesTheServiceTownAndSendsItToThePage() throws Exception {
        // Plain HTTP now goes through the local server as a proxy, so the town request lands on
        // its reverse-lookup path whatever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // Location permissions are granted so the app can read the last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // 54.193122 begins with 54.19, so the server answers with the town.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(54.193122, 37.617348));
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ViewGood activity = open(link);
        WebView web = activity.findViewById(R.id.vg_onsite);

        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        runOnOwnThread(held);
        // The town from the service is saved, and it is also sent to the page as setCity('tula',
        // true).
        assertEquals("Тула", activity.stg_load_town());
        assertEquals("javascript:setCity('tula', true)", shadowOf(web).getLastLoadedUrl());

        // A new place drops the saved town; the service knows no city there.
        shadowOf(locations).simulateLocation(at(51.730361, 36.192647));
        // A new fix at 51.73 is delivered. Its latitude does not start with 54.19, so the service
        // returns a null city and the saved town becomes empty. No new setCity is loaded, and the
        // page's last URL stays the earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        runOnOwnThread(held);
        assertEquals("", activity.stg_load_town());
        assertEquals("javascript:setCity('tula', true)", shadowOf(web).getLastLoadedUrl());
    }

    /** Runs the one held-back task on a thread of its own, then hands its result to the main looper. */
    static void runOnOwnThread(List<Runnable> held) throws InterruptedException {
        // Exactly one task must be held; any other count means different work was queued.
        assertEquals(1, held.size());
        // The task runs on a real thread, and join waits for it. Idling afterwards delivers its
        // result to the main looper.
        Thread worker = new Thread(held.remove(0));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
