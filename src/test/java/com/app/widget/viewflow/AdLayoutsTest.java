/*
 * Tests the static advert list of YuanFenAdLayout and the rotation of YuanFenBannerAdLayout inside
 * a HomeActivity opened after a ServerTestCase login. Every click is read back as the "url" extra
 * of the next activity the home screen starts. The first test also runs its own local HttpServer,
 * which records the onLoadUrl paths that get requested, to show that displayed adverts hit their
 * load URLs.
 */
package com.app.widget.viewflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.app.R;
import com.app.ServerTestCase;
import com.app.model.Advert;
import com.app.ui.activity.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdLayoutsTest extends ServerTestCase {

    private HomeActivity home;

    /**
     * Clears the started activities after creation so that later getNextStartedActivity calls see
     * only the intents caused by the clicks under test.
     */
    private HomeActivity home() throws Exception {
        login("zhangwei");
        home = Robolectric.buildActivity(HomeActivity.class).create().get();
        settle();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static List<Advert> adverts(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<Advert>>() {}.getType());
    }

    /**
     * Clicks the view and returns the url extra of the started activity. If the click starts
     * nothing, getNextStartedActivity returns null and this throws.
     */
    private String opened(View v) {
        v.performClick();
        return shadowOf(home).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void adCardShowsEveryThirdRowAdvertAndOpensIt() throws Exception {
        final List<String> loads = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port. The handler records each request path and
        // answers 200 with no body, which is what -1 means to sendResponseHeaders.
        HttpServer hits = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hits.createContext("/", ex -> {
            loads.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        hits.start();
        // The per-advert load URLs are built by appending the index, so the first advert's is
        // ".../load0".
        String load = "http://127.0.0.1:" + hits.getAddress().getPort() + "/load";
        home();
        List<Advert> ads = adverts("[{imgUrl:'/images/p01.png',onLoadUrl:'" + load + "0',url:'/pay/ad0.gy'},"
                + "{imgUrl:'/images/p02.png',onLoadUrl:'" + load + "1',url:'/pay/ad1.gy'}]");
        YuanFenAdLayout.setAdverts(ads);
        final LinearLayout row = new LinearLayout(home);
        YuanFenAdLayout.showAd(home, row, 2);
        // Both rows 2 and 8 show a card in the same row view, but only one child remains. That
        // child opens the second advert, so showing a card replaces the previous one and moves to
        // the next advert in the list.
        YuanFenAdLayout.showAd(home, row, 8);
        assertEquals(1, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof YuanFenAdLayout);
        assertEquals("/pay/ad1.gy", opened(row.getChildAt(0)));
        // Each advert that was displayed requests its own onLoadUrl.
        waitFor(() -> loads.contains("/load0") && loads.contains("/load1"));
        hits.stop(0);
        // Row 3 is not an advert row, so the card is removed from the row.
        YuanFenAdLayout.showAd(home, row, 3);
        assertEquals(0, row.getChildCount());

        YuanFenAdLayout.setAdverts(ads);
        YuanFenAdLayout.showAd(home, row, 2);
        // The handed list still holds both adverts, because showing them does not remove them from
        // it. Handing it over again starts over at ad0.
        assertEquals(2, ads.size());
        assertEquals("/pay/ad0.gy", opened(row.getChildAt(0)));
        // The list is held statically, so it is cleared here to keep it from carrying into other
        // tests.
        YuanFenAdLayout.clearAdverts();
    }

    @Test
    public void bannerRotatesTheHandedAdverts() throws Exception {
        home();
        YuanFenBannerAdLayout banner = new YuanFenBannerAdLayout(home);
        YuanFenBannerAdLayout.AdResponse response = new YuanFenBannerAdLayout.AdResponse();
        // The second advert has no image and autoOpen 1, and the other two have images.
        response.setAdverts(adverts("[{imgUrl:'/images/p01.png',url:'/pay/a.gy'},{url:'/pay/b.gy',autoOpen:1},"
                + "{imgUrl:'/images/p03.png',url:'/pay/c.gy'}]"));
        response.setInterval(5);
        banner.setAdResponse(response);
        // Handing over a response alone does not show the banner. It appears once startSlide has
        // run on the looper.
        assertEquals(View.GONE, banner.getVisibility());
        banner.startSlide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child takes its height from the yf_advertise_img_height dimension.
        assertEquals((int) home.getResources().getDimension(R.dimen.yf_advertise_img_height),
                banner.getChildAt(0).getLayoutParams().height);
        assertEquals("/pay/a.gy", opened(banner));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // When the 5-second interval brings the banner to the autoOpen advert, it opens that
        // advert by itself without a click.
        assertEquals("/pay/b.gy", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        // Once opened, the autoOpen advert has been removed from the response's own list, leaving
        // two.
        assertEquals(2, response.getAdverts().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("/pay/c.gy", opened(banner));

        banner.stopSlide();
        response.setAdverts(adverts("[{imgUrl:'/images/p04.png',url:'/pay/d.gy'}]"));
        banner.startSlide();
        shadowOf(Looper.getMainLooper()).idle();
        // After stopSlide, restarting with a new one-advert list shows that advert.
        assertEquals("/pay/d.gy", opened(banner));
        banner.setAdResponse(response);
        response.setAdverts(adverts("[{imgUrl:'/images/p05.png',url:'/pay/e.gy'},{imgUrl:'/images/p06.png',url:'/pay/f.gy'}]"));
        banner.startSlide();
        shadowOf(Looper.getMainLooper()).idle();
        // After the same response is handed over again and given a two-advert list, the banner
        // starts on the second advert, f, rather than e.
        assertEquals("/pay/f.gy", opened(banner));

        // of two auto-open adverts, each opens once, as the banner reaches it
        banner.stopSlide();
        response.setAdverts(adverts("[{url:'/pay/one.gy',autoOpen:1},{url:'/pay/two.gy',autoOpen:1}]"));
        banner.startSlide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/pay/one.gy", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        // The clock has not advanced, so the second autoOpen advert has not been reached and
        // nothing else has started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
