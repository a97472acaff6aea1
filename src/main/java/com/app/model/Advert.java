/*
 * Serializable advert data with read-only fields, plus a nested Tool that opens adverts and sizes
 * their image views. The list form of bindAdView scans for the first advert whose autoOpen is 1
 * and hands it to execAdvert. execAdvert asks HomeActivity to show the advert's URL in its web
 * screen. The single form sets a view's height and then loads the advert image into it through the
 * application's image loader.
 */
package com.app.model;

import android.view.View;
import android.view.ViewGroup;

import com.app.YYApplication;
import com.app.ui.activity.HomeActivity;
import com.yy.util.image.ImageLoadOptions;

import java.io.Serializable;
import java.util.List;

public class Advert implements Serializable {

    private String imgUrl;
    private String onLoadUrl;
    private String url;
    private int autoOpen;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOnLoadUrl() {
        return onLoadUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getAutoOpen() {
        return autoOpen;
    }

    /** Shows and opens adverts. */
    public static class Tool {

        /** Opens the advert's page in the app's web screen. */
        public static void execAdvert(Advert advert, View view, HomeActivity activity) {
            activity.showWebViewActivity(advert.getUrl(), "advert", "");
        }

        /** Opens the first advert of the list that opens by itself (autoOpen 1). */
        public static void bindAdView(List<Advert> adverts, View view, int height, HomeActivity activity) {
            // Returns after the first match, so with autoOpen values 0, 1, 1 only the second
            // advert opens; an empty list, or a list with no 1, opens nothing.
            for (Advert advert : adverts) {
                if (advert.getAutoOpen() == 1) {
                    execAdvert(advert, view, activity);
                    return;
                }
            }
        }

        /** Gives the view the advert's height and shows the advert's image on it. */
        public static void bindAdView(Advert advert, View view, int height) {
            // getLayoutParams is used without a null check, so the view must already have layout
            // params or this line throws.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
            YYApplication.getInstance().getImageLoader().loadImage(advert.getImgUrl(), ImageLoadOptions.create(view, false),
                    0, height, false, 0f);
        }
    }
}
