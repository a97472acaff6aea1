/*
 * Carries a delete flag, a list position and the stored post it concerns; all three are final and
 * set once.
 */
package com.app.event;

import com.app.model.db.DBMyTweet;

public class EventDeleteItem {

    private final boolean delete;
    private final int position;
    private final DBMyTweet tweet;

    public EventDeleteItem(boolean delete, int position, DBMyTweet tweet) {
        // The flag has no getter, so readers see only the position and the post.
        this.delete = delete;
        this.position = position;
        this.tweet = tweet;
    }

    public int getPosition() {
        return position;
    }

    public DBMyTweet getTweet() {
        return tweet;
    }
}
