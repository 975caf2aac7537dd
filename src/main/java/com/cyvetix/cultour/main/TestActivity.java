/*
 * Sends a launch, which may come from a link whose query carries routeId and isGuide, to the right
 * screen and then finishes. Values from the query are saved to preferences first, so a later
 * launch without a link reuses the last stored ones. With no stored routeId it opens
 * MipcaActivityCapture. Otherwise it sets the application's debug flag and opens the guide or the
 * plan detail screen, passing routeId and isFromWeb.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        i.c("aaa",getIntent().toString());
        if (uri!=null) {
            PreferenceUtils.putString(this,"routeId",uri.getQueryParameter("routeId"));
            i.c("aaa",uri.getQueryParameter("isGuide"));
            PreferenceUtils.putString(this,"isGuide",uri.getQueryParameter("isGuide"));
        }
        // The values are read back from preferences and not from the uri, so a launch without data
        // still uses what an earlier link stored.
        if (PreferenceUtils.getString(this,"routeId")==null) {
            startActivity(new Intent(this,MipcaActivityCapture.class));
            finish();
        }else {
            MyApplication.instance.debugFlag=true;
            // Any non-null stored isGuide, whatever its text, picks the guide screen; only a null
            // result picks the plan screen.
            if (PreferenceUtils.getString(this,"isGuide")==null){
                Intent intent1 = new Intent(this, TravelPlanDetailActivity.class);
                intent1.putExtra("isFromWeb",true);
                intent1.putExtra("routeId",PreferenceUtils.getString(this,"routeId"));
                startActivity(intent1);
                finish();
            }else {
                Intent intent1 = new Intent(this, GuideTravelPlanDetailActivity.class);
                intent1.putExtra("isFromWeb",true);
                intent1.putExtra("routeId",PreferenceUtils.getString(this,"routeId"));
                startActivity(intent1);
                finish();
            }


        }

    }
}
