/*
 * Static helpers used across the app: map bounds and WKT point text, Baidu POI searches, string
 * checks, joins and de-duplication, dp/px and distance conversion, toasts, keyboard and window
 * queries, and process and thread checks. The methods do not depend on each other's results. The
 * only shared state is the static Toast that both toast methods reuse and the Handler behind
 * runOnUiThread. Several helpers read MyApplication's static appContext, userId or main thread id,
 * so those must be available before the helpers run.
 */
package com.cyvetix.cultour.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter2.DualIntReceiver;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.add_route_mvp.model.ScenicSpot2;
import com.cyvetix.cultour.model.Destination;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Created lazily by the first toast call and kept for the process lifetime; each show call
     * replaces its view, text, duration and gravity.
     */
    private static Toast toast;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, so
     * posts reach the UI thread only if the class is first loaded there.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Returns the smallest box holding both points. For example, (39.9, 116.3) and (40.1, 116.5)
     * give the corners (39.9, 116.3) and (40.1, 116.5), whatever order the points come in.
     */
    public static LatLngBounds buildBounds(LatLng firstPoint, LatLng secondPoint) {
        double minLat = 1000.0;
        double minLng = 1000.0;
        double maxLat = 0;
        double maxLng = 0;
        // The starting values of 1000 for minLat and minLng and 0 for maxLat and maxLng are
        // sentinels. A coordinate that is not above 0 leaves maxLat or maxLng at 0.
        for(final LatLng l : new LatLng[] { firstPoint, secondPoint }) {
            if(l.longitude < minLng) minLng = l.longitude;
            if(l.longitude > maxLng) maxLng = l.longitude;
            if(l.latitude < minLat) minLat = l.latitude;
            if(l.latitude > maxLat) maxLat = l.latitude;
        }
        LatLng minCorner = new LatLng(minLat,minLng);
        LatLng maxCorner = new LatLng(maxLat,maxLng);
        return new LatLngBounds.Builder().include(minCorner).include(maxCorner).build();
    }
    
    /**
     * Same min/max scan as buildBounds, over any number of points. An empty list leaves the
     * sentinels in place, so the box is built from (1000, 1000) and (0, 0).
     */
    public static LatLngBounds buildBoundsFromPoints(List<LatLng> mLocationPoints) {
        double minLat = 1000.0;
        double minLng = 1000.0;
        double maxLat = 0;
        double maxLng = 0;
        for(int i = 0; i< mLocationPoints.size(); i++){
            LatLng l = mLocationPoints.get(i);
            if(l.longitude < minLng) minLng = l.longitude;
            if(l.longitude > maxLng) maxLng = l.longitude;
            if(l.latitude < minLat) minLat = l.latitude;
            if(l.latitude > maxLat) maxLat = l.latitude;
        }
        LatLng minCorner = new LatLng(minLat,minLng);
        LatLng maxCorner = new LatLng(maxLat,maxLng);
        return new LatLngBounds.Builder().include(minCorner).include(maxCorner).build();
    }
    
    /**
     * Returns "" if UTF-8 is reported unsupported, so callers cannot tell a failure from empty
     * input.
     */
    public static String urlEncodeUtf8(String xml){
        StringBuilder sb = new StringBuilder();
        sb.append(xml);
        String xmlUTF8="";
        try {
            xmlUTF8 = URLEncoder.encode( new String(sb.toString().getBytes("UTF-8")) , "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    
        return xmlUTF8;
    }
    
    /**
     * Parses the spaced "POINT (lon lat)" form; WKT puts longitude first, so the two values are
     * swapped into LatLng(lat, lon). Returns null when "POINT" is absent or no space separates the
     * values. A number that fails to parse throws NumberFormatException.
     */
    public static LatLng parsePoint(String str){
        LatLng point = null;
        if(str.contains("POINT")){
            //POINT (116.275064110756 0.00737917133913634)

            String[] geoLonLat = str.replace("POINT (","").replace(")","").split(" ",-1);
            if(geoLonLat.length>1){
                point = new LatLng(Double.parseDouble(geoLonLat[1]),Double.parseDouble(geoLonLat[0]));
            }}
        return point;
    }
    
    /**
     * Same parsing for the unspaced "POINT(" form, but with no guards. Input without a space
     * throws ArrayIndexOutOfBoundsException, and a bad number throws NumberFormatException.
     */
    public static LatLng parseCompactPoint(String str){
        //POINT(116.275064110756 0.00737917133913634)
                String[] geoLonLat = str.replace("POINT(","").replace(")","").split(" ",-1);
                return new LatLng(Double.parseDouble(geoLonLat[1]),Double.parseDouble(geoLonLat[0]));
        
        
    }
    
    /**
     * Inverse of parsePoint: longitude first, so the output parses back to the same LatLng.
     */
    public static String formatPointWkt(LatLng latLng){
        if(latLng == null) return null;
        return "POINT (" + latLng.longitude + " " + latLng.latitude +")";
    }
    
    /**
     * Writes "lon,lat", longitude first, for example "116.3,39.9".
     */
    public static String formatLatLng(LatLng latLng){
        if(latLng == null) return null;
        return latLng.longitude + "," + latLng.latitude;
    }
    
    /**
     * Returns 32 uppercase hex characters, two per digest byte: the high nibble comes from byte0
     * >>> 4 & 0xf and the low nibble from byte0 & 0xf. If hashing throws, the input string is
     * returned unchanged.
     */
    public static String md5(String string) {
        String hash = string;
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        try {
            byte[] btInput = string.getBytes("utf-8");
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j*2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            hash = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }
    
    /**
     * Each call creates its own PoiSearch. Results arrive asynchronously through poiListener, with
     * 20 results sorted nearest first within a 20000 radius.
     */
    public static void searchNearbyPoi(LatLng location, String key, OnGetPoiSearchResultListener poiListener) {
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        PoiNearbySearchOption poi = new PoiNearbySearchOption();
        poi.keyword(key);
        poi.location(location);
        poi.radius(20000);
        poi.pageCapacity(20);
        poi.sortType(PoiSortType.distance_from_near_to_far);
        mPoiSearch.searchNearby(poi);
    }
    
    public static void searchNearbyPoiPage(LatLng location, String key, int pageNum, int pageCapacity, OnGetPoiSearchResultListener poiListener) {
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        PoiNearbySearchOption poi = new PoiNearbySearchOption();
        poi.keyword(key);
        poi.location(location);
        poi.radius(20000);
        // Callers pass 1-based pages and the search takes 0-based ones, so page 1 requests index
        // 0.
        poi.pageNum(pageNum - 1);
        poi.pageCapacity(pageCapacity);
        poi.sortType(PoiSortType.distance_from_near_to_far);
        mPoiSearch.searchNearby(poi);
    }
    
    /**
     * City-wide keyword search with 20 results per page and no distance sort; results go to
     * poiListener.
     */
    public static void searchPoiInCity(String cityName, String key, OnGetPoiSearchResultListener poiListener){
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        PoiCitySearchOption poi = new PoiCitySearchOption();
        poi.keyword(key);
        poi.city(cityName);
        poi.pageCapacity(20);
        mPoiSearch.searchInCity(poi);
    }
    
    public static void searchPoiInCityPage(String cityName, String key, int pageNum, int pageCapacity, OnGetPoiSearchResultListener poiListener){
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        PoiCitySearchOption poi = new PoiCitySearchOption();
        poi.keyword(key);
        poi.city(cityName);
        // Same 1-based to 0-based page conversion as the nearby search.
        poi.pageNum(pageNum - 1);
        poi.pageCapacity(pageCapacity);
        mPoiSearch.searchInCity(poi);
    }
    
    /**
     * Accepts only ASCII 0-9 over the whole string, so "123" is true and "12a", "-1", "" and null
     * are false.
     */
    public static boolean isDigitsOnly(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        Pattern pat = Pattern.compile("^[0-9]+$");
        Matcher mer = pat.matcher(input);
        return mer.find();
    }
    
    /**
     * Anything Double.valueOf accepts counts, including "1e5", "NaN", "Infinity" and " 3 " with
     * surrounding spaces. Null is false.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        try {
            Double.valueOf(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }
    
    /**
     * True as soon as any network reports CONNECTED; a null array from the system means false.
     */
    public static boolean isNetworkConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Despite the name, two entries count as equal when getName() matches. The list is changed in
     * place and returned, and the first occurrence is kept. The inner loop runs from the end down
     * to i + 1, so removing element j never shifts an index still to be visited.
     */
    public static List<ScenicSpot2> removeDuplicatesById(List<ScenicSpot2> array){
        for (int i = 0; i < array.size(); i++) {
            ScenicSpot2 destination1 = array.get(i);
            for (int j = array.size()-1; j > i ; j--) {
                ScenicSpot2 destination2 = array.get(j);
                if (destination1.getName().equals(destination2.getName())) {
                    array.remove(destination2);
                }
            }
        }
        return array;
    }
    
    /**
     * Same in-place, keep-first scan by getName(). For example, [A, B, A, C] becomes [A, B, C].
     */
    public static List<Destination> removeDuplicatesByName(List<Destination> array){
        for (int i = 0; i < array.size(); i++) {
            Destination destination1 = array.get(i);
            for (int j = array.size()-1; j > i ; j--) {
                Destination destination2 = array.get(j);
                if (destination1.getName().equals(destination2.getName())) {
                    array.remove(destination2);
                }
            }
        }
        return array;
    }
    
    /**
     * Builds a new list in first-seen order and leaves the input untouched. contains() makes this
     * quadratic, and null entries are handled like any other value.
     */
    public static List<String> distinctStrings(List<String> array){
        List<String> list = new ArrayList<>();
        for (String data: array) {
            if (!list.contains(data)) {
                list.add(data);
            }
        }
        return list;
    }
    
    /**
     * Separator only between items, so ["a", "b"] gives "a,b" and an empty list gives an empty
     * buffer.
     */
    public static StringBuffer joinWithComma(List<String> list){
        StringBuffer stringBuffer = new StringBuffer();
        for(int i= 0; i<list.size();i++){
            stringBuffer.append(list.get(i));
            if(i<list.size()-1){
                stringBuffer.append(",");
            }
        }
        return stringBuffer;
    }
    
    /**
     * Every item is followed by a comma, so ["a", "b"] gives "a,b," and an empty list gives "".
     */
    public static String joinWithTrailingComma(List<String> list){
        StringBuffer stringBuffer = new StringBuffer();
        for(int i= 0; i<list.size();i++){
            stringBuffer.append(list.get(i));
            stringBuffer.append(",");
        }
        return stringBuffer.toString();
    }
    
    /**
     * Sorts in place by ascending getCount(). Collections.sort is stable, so entries with equal
     * counts keep their relative order.
     */
    public static void sortByCount(List<Destination> datas){
        Collections.sort(datas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByCount((Destination)o1,(Destination)o2);
            }
            public int compareByCount(Destination lhs, Destination rhs) {
                return lhs.getCount()<rhs.getCount() ? -1 : (lhs.getCount()>rhs.getCount() ? 1 : 0);
            }
        });
    }
    
    /**
     * Looks up the framework's status_bar_height dimension; 0 when the resource id is not found.
     */
    public static int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    /**
     * An Activity can hide the keyboard through its window token. Any other context can only
     * toggle input, with HIDE_NOT_ALWAYS.
     */
    public static void hideKeyboard(Context mContext){
        InputMethodManager manager = ((InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE));
        if(manager.isActive()){
            if(mContext instanceof Activity){
                hideSoftKeyboard((Activity) mContext);
            }else{
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    
    /**
     * Reads exactly the character at index 1 as an int, so "D3x" gives 3. Throws when the string
     * is shorter than 2 characters or that character is not a digit.
     */
    public static int parseSecondChar(String str){
        return Integer.parseInt(str.substring(1, 2));
    }

    /**
     * A day label "第12天" gives 12.
     */
    public static int parseDayNumber(String label) {
        // Throws when '天' is missing, because indexOf returns -1 and substring(1, -1) is out of
        // range.
        return Integer.parseInt(label.substring(1, label.indexOf('天')));
    }
    
    /**
     * Adding 0.5 before the int cast rounds positive values. At density 2.75, 10dp gives 27.5 +
     * 0.5 = 28px.
     */
    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }
    
    public static int dipToPxApp(float dipValue) {
        return dipToPx(MyApplication.appContext, dipValue);
    }
    
    /**
     * Same rounding in reverse. At density 2.75, 100px gives 36.36 + 0.5, which truncates to 36dp.
     */
    public static int pxToDip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    
    /**
     * messageRes is a string resource id. Both show methods share one static Toast and reconfigure
     * it on each call. The application context keeps that Toast from holding an Activity.
     */
    public static void showToastResId(Context context, int messageRes) {
        Context mContext = context.getApplicationContext();
    
        View view = View.inflate(mContext, R.layout.toast_view, null);
        if (toast == null) {
            toast = new Toast(mContext);
        }
        toast.setView(view);
        TextView tv = (TextView) view.findViewById(R.id.txtMessage);
        tv.setText(mContext.getResources().getString(messageRes));
        toast.setDuration(Toast.LENGTH_SHORT);
        // The margin is read through the caller's context, while the view uses the application
        // context.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.toast_vertical_margin);
        toast.setGravity(Gravity.BOTTOM, 0, margin);
        toast.show();
    }
    
    /**
     * Same as showToastResId, but takes literal text and shows it for LENGTH_LONG.
     */
    public static void showToastText(Context context, String message) {
        Context mContext = context.getApplicationContext();
        View view = View.inflate(mContext, R.layout.toast_view, null);
        if (toast == null) {
            toast = new Toast(mContext);
        }
        toast.setView(view);
        TextView tv = (TextView) view.findViewById(R.id.txtMessage);
        tv.setText(message);
        toast.setDuration(Toast.LENGTH_LONG);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.toast_vertical_margin);
        toast.setGravity(Gravity.BOTTOM, 0, margin);
        toast.show();
    }
    
    public static boolean isValidName(String s){
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa50-9a-zA-Z_!@#$&*+=.|￥¥]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }
    
    /**
     * peekDecorView returns null before the window has a decor view; in that case nothing is
     * hidden.
     */
    public static void hideSoftKeyboard(Activity con){
        View view =con.getWindow().peekDecorView();
        if(view!=null){
            InputMethodManager inputmanger = (InputMethodManager)con.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }
    
    /**
     * Only the length is tested: any 11-character string passes.
     */
    public static boolean isMobileNumber(String mobile){
        return mobile.length()==11;
    }
    
    public static boolean isEmail(String email){
        boolean flag = false;
        try{
            String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        }catch(Exception e){
            flag = false;
        }
        return flag;
    }
    
    public static String formatDistance(LatLng start, LatLng target){
        double startLon = start.longitude;
        double startLat = start.latitude;
        double targetLon = target.longitude;
        double targetLat = target.latitude;
        float[] results = new float[1];
        // distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(startLat,startLon,targetLat,targetLon,results);
    
        String s;
        // Below 1000 m the value is truncated, so 999.9 gives "999m". From 1000 m it shows one
        // decimal in km, so 1234 gives "1.2km". DecimalFormat follows the default locale, so the
        // decimal mark may be a comma.
        if(results[0]<1000){
            s = (int)results[0]+"m";
        }else{
            final double x = results[0] / 1000;
            DecimalFormat df = new DecimalFormat("0.0");
            s = df.format(x) +"km";
        }
        return s;
    }
    
    /**
     * Same measurement as formatDistance, returned raw in meters.
     */
    public static float distanceMeters(LatLng start, LatLng target){
        double startLon = start.longitude;
        double startLat = start.latitude;
        double targetLon = target.longitude;
        double targetLat = target.latitude;
        float[] results = new float[1];
        Location.distanceBetween(startLat,startLon,targetLat,targetLon,results);
    
        return results[0];
    }
    
    /**
     * Compares the calling thread's id with the main thread id stored by MyApplication.
     */
    private static boolean isMainThread() {
        return MyApplication.getMainThreadId() == android.os.Process.myTid();
    }
    
    /**
     * On the main thread r runs synchronously before this returns. Otherwise it is queued, and it
     * runs later on mainHandler's Looper.
     */
    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
    
    /**
     * Counts characters after the first dot, so "3.140" gives 3. "5." gives 0, because split drops
     * the trailing empty part, and text without a dot also gives 0.
     */
    public static int countDecimalPlaces(String content){
        int places = 0;
        if(content.contains(".")){
            String[] split = content.split("\\.");
            if(split.length>=2){
                places = split[1].length();
            }
        }
        return places;
    }
    
    /**
     * @param raw long String to be truncated, for example 120.05320946504867943250
     * @param count number of decimal places to keep. For example, 7
     * @return String truncated, for example 120.0532094
     */
    public static String truncateDecimal(String raw, int count){
        String substring;
        if(count>=0){
            String[] split = raw.split("\\.");
            if(split.length>=2){
                substring = split[1].substring(0,Math.min(count, split[1].length()));
                raw = split[0]+"."+ substring;
            }
        }
        return raw;
    }
    
    public static boolean isUserLoggedIn() {
        com.ab.f.i.a(CommonUtils.class, "userId = " + MyApplication.userId);
        com.ab.f.i.a(CommonUtils.class, "userId isEmpty " +MyApplication.userId.isEmpty() );
        // Any non-empty userId counts as logged in.
        return !MyApplication.userId.isEmpty();
    }
    
    public static boolean isHyphenFree(String id) {
        return !id.contains("-");
    }
    
    /**
     * Determine if soft keyboard is shown or not.
     * @param activity
     * @return
     */
    public static boolean isKeyboardShown(Activity activity){
        final View decorView = activity.getWindow().getDecorView();
        int decorViewHeight = decorView.getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int visibleBottomOfDecorView = rect.bottom;
        int realBottom = decorViewHeight - getNavigationBarHeight(activity);
    
        return (visibleBottomOfDecorView != (realBottom));
    }

    /**
     * Measures real minus usable display height, clamped at 0. Any system area excluded from the
     * usable size is counted, not only the navigation bar.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        int ret = realHeight - usableHeight;
        return ret<0 ? 0:ret;
    }
    
    /**
     * Only the process named exactly like the package counts, so other app processes with suffixed
     * names are ignored. A null process list gives false.
     */
    public static boolean isAppInForeground() {
        boolean isAppRunning = false;
        Context context = MyApplication.appContext;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }
    
    /**
     * Returns "" when no process has this pid; if several match, the last one wins.
     */
    public static String getProcessName(int pid) {
        String result = "";
        ActivityManager am = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()){
            if(info.pid == pid){
                result = info.processName;
            }
        }
        return result;
    }
  
    public static String getCurrentProcessName(){
        int pid = android.os.Process.myPid();
        return getProcessName(pid);
    }
    
    public static String getPackageName() {
        Context context = MyApplication.appContext;
        return context.getPackageName();
    }
    
    /**
     * Character.isLetter also counts CJK and other non-Latin letters. An empty string returns
     * true.
     */
    public static boolean hasNoLetters(String id) {
        for (int i=0; i<id.length(); ++i) {
            char c = id.charAt(i);
            if (Character.isLetter(c)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Waits for the next layout pass, when the view has a measured size. The listener removes
     * itself before the callback, so the callback fires once with that pass's width and height.
     */
    public static void onGlobalLayoutReady(final View view, final DualIntReceiver listener) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onDualInt(view.getWidth(), view.getHeight());
            }
        });
    }
    
    /**
     * 5,400,000 ms is 90 whole minutes, so HH is used and the result is "01:30:00". 125,000 ms
     * takes the literal branch and gives "00:02:05".
     */
    public static String formatDuration(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat dateFormat;
        // From 60 whole minutes, HH prints the hour of day. Otherwise '0' is not a pattern
        // letter, so "00" is printed literally. The fields are formatted in UTC.
        if (milliseconds / (60 * 1000) >= 60) {
            dateFormat = new SimpleDateFormat("HH:mm:ss");
        } else {
            dateFormat = new SimpleDateFormat("00:mm:ss");
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(calendar.getTime());
    }
    
    public static boolean canInstallPackages(Context context){
        // A null context returns false instead of throwing.
        return context==null ? false : context.getPackageManager().canRequestPackageInstalls();
    }
    
    //将一个控件变换成一个图片
    public static Bitmap viewToBitmap(View addViewContent) {
        // The steps must run in this order. UNSPECIFIED specs let the view take its preferred
        // size, layout places it at the origin at that size, and only then can the drawing cache
        // be built. Without measure and layout, a detached view has zero size. The drawing cache
        // stays enabled after this returns.
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap);
    }
}
