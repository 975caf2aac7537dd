package com.cyvetix.cultour.main;

/**
 * 广告详情页
 * Opened from the splash ad and from the ad row of the main list with the ad's address in "url":
 * the app's web page screen, under the name its callers use.
 */
public class AdvertWebViewActivity extends MyWebActivity {
}
