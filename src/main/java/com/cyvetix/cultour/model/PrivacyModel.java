package com.cyvetix.cultour.model;

/**
 * A permission row of the privacy screen: icon, name, what it is for, and whether it is accepted.
 */
public class PrivacyModel {

    private int icon;
    private String name;
    private String content;
    private boolean accept;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

}
