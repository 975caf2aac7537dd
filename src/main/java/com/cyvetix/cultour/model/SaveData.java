/*
 * Pairs a String key with a String value. The two-argument constructor fills both at once, while
 * the no-argument one leaves both null for the setters to fill.
 */
package com.cyvetix.cultour.model;

public class SaveData {

    private String saveKey;
    private String saveData;

    public SaveData() {
    }

    public SaveData(String saveKey, String saveData) {
        this.saveKey = saveKey;
        this.saveData = saveData;
    }


    public String getSaveKey() {
        return saveKey;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public String getSaveData() {
        return saveData;
    }

    public void setSaveData(String saveData) {
        this.saveData = saveData;
    }
}
