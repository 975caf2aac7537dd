/*
 * A plain holder for a newer version's details as the updater shows them. It does no comparing or
 * formatting itself. The version code is text, so deciding whether an update is newer needs a
 * numeric parse first.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * A newer app version as the updater shows it.
 */
public class UpdateInfo {

    /**
     * Text; parse it before comparing, since "10" compares below "9" as a string but above it as a
     * number.
     */
    private String versionCode;
    private String versionName;
    private String updateDate;
    private String installSize;
    private List<String> newContent;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getInstallSize() {
        return installSize;
    }

    public void setInstallSize(String installSize) {
        this.installSize = installSize;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public List<String> getNewContent() {
        return newContent;
    }

    public void setNewContent(List<String> newContent) {
        this.newContent = newContent;
    }

}
