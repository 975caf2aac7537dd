/*
 * Runs one OCR request synchronously. It builds a signature valid for thirty days, sets the
 * headers, Base64-encodes the bitmap into the request body and executes the Retrofit call on the
 * calling thread. A timeout shows a toast and returns null, any other I/O failure also returns
 * null, and otherwise the parsed response body is returned.
 */
package com.cyvetix.cultour.ocr;

import android.graphics.Bitmap;

import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.api.CultourApi;
import com.cyvetix.cultour.model.OcrRequest;
import com.cyvetix.cultour.model.OcrResult;
import com.cyvetix.cultour.utils.Base64Utils;
import com.cyvetix.cultour.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class OcrRecognizer {

    public OcrRecognizer() {
    }

    /**
     * Sends the bitmap to the youtu OCR server
     * and returns the body of the response.
     * @param bitmap
     * @return
     */
    public OcrResult recognize(Bitmap bitmap){
        Response<OcrResult> ocrResponse = null;
        CultourApi service = ApiClient.getInstance().getAjaxApi();
        long time = System.currentTimeMillis() / 1000;
        // Times are in seconds: 30 * 24 * 60 * 60 = 2592000, so the signature expires thirty days
        // after time.
        long expired = time + 30* 24 * 60 * 60;
        //build authorization
        String auth = OcrAuthorization.buildAuthorization(time,expired);
        Map<String,String> headers = new HashMap<String,String>();
        headers.put("Content-Type","text/json");
        headers.put("user-agent","youtu-android-sdk");
        headers.put("accept","*/*");
        headers.put("Authorization",auth);
        OcrRequest ocrRequest = new OcrRequest();
        try{
            ocrRequest.setApp_id("YOUR_APP_ID");
            ocrRequest.setImage(Base64Utils.bitmapToBase64(bitmap));
            ocrRequest.setSession_id("YOUR_SECRET_ID");
            Call<OcrResult> ocrCall = service.recognizeOcr(headers, ocrRequest);
            ocrResponse = ocrCall.execute();
        } catch (SocketTimeoutException e){
            DialogUtils.showToast("请求服务器超时");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return ocrResponse.body();
    }



}
