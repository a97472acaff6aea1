/*
 * Holds a recorded video's cover picture and URL, read through getters only; being Serializable
 * lets it travel in intents and bundles.
 */
package com.app.video;

import java.io.Serializable;

/** The member's recorded video: its cover picture and its URL. */
public class RecordVideoUser implements Serializable {

    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
