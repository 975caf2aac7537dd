package com.fenbedor.sdk.guards.model;

/**
 * One row of a single-choice list: its text and whether it is checked.
 */
public class SelectorTimeRecModel {

    private String time;
    private boolean check;

    public SelectorTimeRecModel(String time, boolean check) {
        this.time = time;
        this.check = check;
    }

    public String getTime() {
        return time;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
