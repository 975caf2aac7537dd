/*
 * Decrypts a fixed encoded string with AesDecryptor during initData and passes the result to i.c
 * with the tag "aaa"; any exception only prints a stack trace.
 */
package com.cyvetix.cultour.main;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.AesDecryptor;

public class AESTestActivity extends BaseSubActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.main;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

        try {
            i.c("aaa", AesDecryptor.getInstance().decrypt("57YswKLXUC9BJRox5uooiw=="));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
