/*
 * Read-only record of four int settings; each is 0 unless filled, and no ranges are checked here.
 */
package com.app.model;

public class SpeedDatingConfig {

    private int countDownTime;
    private int step;
    private int upLimit;
    private int jumpTime;

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getStep() {
        return step;
    }

    public int getUpLimit() {
        return upLimit;
    }

    public int getJumpTime() {
        return jumpTime;
    }
}
