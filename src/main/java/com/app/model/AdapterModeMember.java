/*
 * Holds a map from String keys to Yuanfen entries; the getter returns the same map that was set,
 * or null before that.
 */
package com.app.model;

import java.util.HashMap;

public class AdapterModeMember {

    private HashMap<String, Yuanfen> itemMap;

    public HashMap<String, Yuanfen> getItemMap() {
        return itemMap;
    }

    public void setItemMap(HashMap<String, Yuanfen> itemMap) {
        this.itemMap = itemMap;
    }
}
