package com.cyvetix.cultour.point;

import android.os.Bundle;

import com.cyvetix.cultour.main.MyWebActivity;

/**
 * Introduction page of a place: the web page at "url" under the place's name ("name") as title,
 * in the app's web screen.
 */
public class WebActivity extends MyWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getIntent().getStringExtra("name"));
        super.onCreate(savedInstanceState);
    }
}
