/*
 * Draws a route as a polyline with a marker made from a stored head image once the map has loaded,
 * and then walks that marker along the route. The walk runs on a MoveThread that the caller gets
 * from startMoving and launches with begin. For each segment the thread waits two seconds, then
 * moves in fixed latitude steps along the segment's line, solving for longitude at each step.
 * Marker and camera updates are posted to the main looper. nextStep, previousStep and jumpTo
 * change currentIndex, stepCount, stepped and movingBackward. The running thread reads these same
 * fields to cut a segment short or replay it. The listener gets onIndexChanged for each segment,
 * onStep for each sub-step and onFinished at the end.
 */
package com.cyvetix.cultour.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cyvetix.cultour.R;

import java.util.List;

/**
 * 功能：在地图上绘制路线，并让Marker沿路线逐点移动
 */
public class MarkerMover {
    /**
     * Bound to the main looper, so runnables posted from MoveThread update the marker and camera
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<LatLng> points;
    private BaiduMap baiduMap;
    private Marker marker;
    private Polyline polyline;
    private MapView mapView;

    private MoveThread moveThread;
    private MoveListener listener;
    private int currentIndex = 0;
    private boolean stepped = false; //标识是否急停
    private boolean movingBackward = false; //标识是否进入后退模式
    private Context context;
    /**
     * Starts at 1 and stays one ahead of the point index it reports. It goes up after each fully
     * walked segment and in nextStep, and stepCount - 1 is the index passed to the listener.
     */
    private int stepCount = 1;
    private final String appDir = Environment.getExternalStorageDirectory() + "/CulTour/";
    private MarkerOptions markerOptions;

    public MarkerMover(Context context, MapView mapView, final List<LatLng> points, MoveListener listener) {
        this.points = points;
        this.listener = listener;
        com.ab.f.i.c("aaaaaa",appDir+"head_image");
        final Bitmap bm = ImageUtils.loadBitmap(appDir + "head_image");
        ImageUtils.checkBitmap(bm);
        this.context = context;
        this.mapView = mapView;
        baiduMap = mapView.getMap();
        // The polyline and marker exist only after this callback fires, and MoveThread.run reads
        // the polyline, so begin must not run before the map has loaded.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                showRoute(points, bm);
            }
        });
    }

    private void showRoute(List<LatLng> points, Bitmap bm) {
        OverlayOptions ooPolyline = new PolylineOptions().points(points).width(10).color(context.getResources().getColor(R.color.new_blue_title));
        // MoveThread reads its points back from this polyline rather than from the constructor
        // list.
        polyline = (Polyline) baiduMap.addOverlay(ooPolyline);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(ImageUtils.toMarkerBitmap(bm));
        // The anchor puts the bottom centre of the icon on the point. The marker starts at
        // points.get(0), so the list must not be empty.
        markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 1.0f).icon(des).position(points.get(0));
        marker = (Marker) baiduMap.addOverlay(markerOptions);
        marker.setToTop();

        LatLngBounds bounds = CommonUtils.buildBoundsFromPoints(points);
        // The camera first frames the whole route and then animates to the centre of those bounds.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    //求截距，根据斜率k和直线上的一点求b
    private double intercept(double slope, LatLng endPoint) {
        // Latitude is y and longitude is x. With slope 2 through (lat 30, lng 120), b = 30 - 240 =
        // -210.
        double b = endPoint.latitude - endPoint.longitude * slope; //b=y-kx
        return b;
    }

    //求斜率k，两点式:k=（y2-y1）/（x2-x1）
    private double slope(LatLng startPoint, LatLng endPoint) {
        double slope = 0.0;
        if (endPoint.longitude == startPoint.longitude) {
            // The MAX_VALUE sentinel is compared for exact equality elsewhere to choose the
            // vertical branch.
            slope = Double.MAX_VALUE; //经度相同时为竖直线，斜率视为无穷大
        } else {
            slope = (endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude);
        }
        return slope;
    }

    /**
     * Returns the positive latitude share of a fixed 0.08 move along the segment. For slope 1 that
     * is 0.08 / sqrt(2), about 0.0566. For slope 0 it is 0, which makes the walk skip the segment.
     */
    private double stepDistance(double slope) {
        double latitudeStep;
        final double singleStep = 0.08; //每一次移动单位长度（斜边）
        if (slope != Double.MAX_VALUE) {
            //单位长度（斜边）在纬度方向上的分量：斜边 * k / sqrt(1 + k^2)
                latitudeStep = singleStep * slope;
                latitudeStep = Math.abs(latitudeStep / Math.sqrt(1 + slope * slope));
            //由于斜率可正可负，直角边的距离取正值
        } else {
            //如果是竖直方向，则看作已知直角边就是单位长度
            latitudeStep = singleStep;
        }
        return latitudeStep;
    }

    /**
     * Resets only currentIndex and stepped, leaving stepCount and movingBackward as they were. The
     * thread is created but not started; begin() starts it.
     */
    public MoveThread startMoving() {
        currentIndex = 0;//默认从第一个点移动到第二个点（编号0->1），因此第一个点编号为0
        stepped = false;

        moveThread = new MoveThread();
        return moveThread;
    }

    /**
     * Only logs, and only when the next step would pass endLatitude by less than one step.
     */
    private void logMoveDelta(double latitude, double endLatitude, double latitudeStep) {
        double j = latitude - latitudeStep;
        if (j > endLatitude) {
            double delta = j + latitudeStep - endLatitude;
            if (Math.abs(delta) < Math.abs(latitudeStep)) {
                com.ab.f.i.b("MarkerMoveUtils", "j=" + (j - delta) + "  delta=" + delta + "  xMoveDistance=" + latitudeStep);
            }
        }
    }

    /**
     * Setting stepped makes the running inner loop stop at its next check, so the thread abandons
     * the rest of the current segment. Returns -1 once currentIndex reaches points.size() - 2.
     * With 5 points that happens when it becomes 3.
     */
    public int nextStep() { //点击前进一步
        movingBackward = false;
        stepped = true;
        currentIndex++;
        stepCount++;
        int result = currentIndex;
        if (currentIndex == points.size() - 2) {
            result = -1;
        }
        // Keeps both stepCount - 1 and stepCount valid indices, because the camera frames the
        // segment from the new point to the next one.
        if (stepCount - 1 > 0 && stepCount < points.size()) {
            listener.onIndexChanged(stepCount - 1);
            com.ab.f.i.b("MarkerMoveUtils", " 前进后的新位置=" + (stepCount - 1));
            moveMarkerTo(points.get(stepCount - 1));
            LatLngBounds bounds = CommonUtils.buildBounds(points.get(stepCount - 1), points.get(stepCount));
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.setMapStatus(update);
            baiduMap.animateMapStatus(update);
        }
        return result;
    }

    private void moveMarkerTo(final LatLng latLng) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when mapView is null, so a posted move that arrives late does nothing.
                if (mapView != null)
                    marker.setPosition(latLng);
            }
        });
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Only currentIndex changes for every value. The marker and camera move only for pIndex from 1
     * to points.size() - 2, and stepCount and the thread flags are left untouched.
     */
    public void jumpTo(int pIndex) {
        currentIndex = pIndex;
        com.ab.f.i.b("MarkerMoveUtils", " 新位置=" + pIndex);
        if (pIndex > 0 && pIndex + 1 < points.size()) {
            moveMarkerTo(points.get(pIndex));
            LatLngBounds bounds = CommonUtils.buildBounds(points.get(pIndex + 1), points.get(pIndex));
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.setMapStatus(update);
            baiduMap.animateMapStatus(update);
        }

    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    /**
     * 点击后退一步
     * @return 后退后的新位置
     */
    public int previousStep() {
        com.ab.f.i.b("MarkerMoveUtils", " 后退后的新位置=" + (stepCount - 1));
        listener.onIndexChanged(stepCount - 1);
        // The read below needs stepCount from 1 up to points.size(); the camera moves only while
        // stepCount is below points.size().
        moveMarkerTo(points.get(stepCount - 1));
        // With stepped false and movingBackward true, the thread's next sub-step takes the
        // backward branch, which restarts the current segment from its start point.
        stepped = false;
        movingBackward = true;
        if (stepCount < points.size()) {
            LatLngBounds bounds = CommonUtils.buildBounds(points.get(stepCount), points.get(stepCount - 1));
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.setMapStatus(update);
            baiduMap.animateMapStatus(update);
        }
        // This is the same index the marker was just moved to.
        return stepCount - 1;
    }

    public interface MoveListener {
        void onStep();

        void onIndexChanged(int index);

        void onFinished();
    }

    public class MoveThread extends Thread {
        /**
         * Used only to wait while paused and to wake the thread on resume.
         */
        private final Object lock = new Object();
        private boolean paused = false;
        private boolean running = false;

        @Override
        public void run() {
            super.run();
            // The walk starts at currentIndex, and segment i runs from point i to point i+1.
            for (int i = currentIndex; i < polyline.getPoints().size() - 1; i++) {
                com.ab.f.i.b("MarkerMoveUtils", "index=" + currentIndex);
                // Cleared for each segment, so a nextStep skips the remainder of one segment only.
                stepped = false;
                if (!running)
                    break; //如果未在运行则直接跳出
                listener.onIndexChanged(i);
                try {
                    // An interrupt here ends the whole walk, and onFinished is still called.
                    Thread.sleep(2000);//每到一个点停留2秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break; //跳出for循环
                }
                while (paused) { //如果是暂停状态则进入等待
                    awaitResume();
                }
                final LatLng startPoint = polyline.getPoints().get(i);
                final LatLng endPoint = polyline.getPoints().get(i + 1);
                // Snaps the marker to the exact segment start, since the sub-steps usually stop
                // short of the previous end point.
                marker.setPosition(startPoint);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checking running lets a halt that lands between posting and running
                        // skip the camera move.
                        if (baiduMap != null && running) {
                            LatLngBounds bounds = CommonUtils.buildBounds(startPoint, endPoint);
                            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
                            baiduMap.setMapStatus(update);
                            baiduMap.animateMapStatus(update);
                        }
                    }
                });

                final double slope = slope(startPoint, endPoint);
                double latitudeStep;
                // Southbound segments get a positive step and northbound ones a negative step,
                // because the loop below always does j = j - latitudeStep.
                boolean isReverse = startPoint.latitude > endPoint.latitude;//终点小于起点，直角边为负值
                // For a vertical segment the intercept is computed but not used, because that
                // branch keeps the start longitude.
                double inter = intercept(slope, startPoint);//一段直线运动，截距不变
                if (isReverse) {
                    latitudeStep = stepDistance(slope);
                } else {
                    latitudeStep = -1 * stepDistance(slope);
                }
                com.ab.f.i.b("MarkerMoveUtils", "" + latitudeStep);
                // This parses as (j > end) == isReverse. Southbound, it loops while j is above the
                // end latitude; northbound, while j is not above it. For example, from 30.0 to
                // 30.1 with a step of 0.048, j takes 30.0, 30.048 and 30.096, then stops at
                // 30.144, so the exact end point is only reached when the next segment sets the
                // start.
                // An east-west segment has no latitude step, so its inner loop is skipped.
                for (double j = startPoint.latitude; latitudeStep != 0 && j > endPoint.latitude ==
                        isReverse; j = j - latitudeStep) {
                    if (running) {
                        listener.onStep();
                        while (paused) { //如果是暂停状态则进入等待
                            awaitResume();
                        }
                        if (!stepped) { //如果未急停
                            if (!movingBackward) { //如果不是后退
                                logMoveDelta(j, endPoint.latitude, latitudeStep);
                                final LatLng point;
                                if (slope != Double.MAX_VALUE) {
                                    // Solves y = kx + b for x, so longitude = (latitude - b) / k.
                                    point = new LatLng(j, (j - inter) / slope);//一次函数y=kx+b
                                } else {
                                    point = new LatLng(j, startPoint.longitude);//垂直x轴的直线
                                }
                                moveMarkerTo(point);//在地图上根据点的经纬度来移动Marker
                                try {
                                    // At 80 ms per sub-step, one 0.08 unit of path takes about 80
                                    // ms.
                                    Thread.sleep(80);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            } else {
                                // Trace for segment i: stepCount drops by 1 and i drops by 1, then
                                // the for loop adds 1 back to i. After the inner loop,
                                // movingBackward is already false, so stepCount is raised by 1
                                // again. The net effect is that segment i replays from its start
                                // with stepCount unchanged.
                                stepCount--;
                                i--;
                                movingBackward = false;
                                break;
                            }
                        } else { //急停状态下
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // stepCount advances only when nextStep did not cut the segment short.
                if (movingBackward || stepped) {
                    if (movingBackward) {
                        movingBackward = false;
                    }
                } else {
                    stepCount++;
                }
            }
            // Reached on every exit: normal completion, halt, or interrupt.
            listener.onFinished();
        }

        /**
         * running is set before start so the first check in the loop passes. The thread started is
         * the outer moveThread, which is the latest one startMoving created.
         */
        public void begin() {
            if (moveThread != null) {
                running = true;
                moveThread.start();
            }
        }

        /**
         * Resuming wakes a paused thread so it can reach the next running check and leave the
         * walk.
         */
        public void halt() {
            if (running)
                running = false;
            resumeMoving();
        }

        /**
         * paused is cleared before notifyAll, so the woken thread's while(paused) loop ends
         * instead of waiting again.
         */
        public void resumeMoving() {
            if (paused) {
                com.ab.f.i.b("MarkerMoveUtils", "恢复");
                paused = false;//切换标识
                synchronized (lock) {
                    lock.notifyAll();//唤醒所有等待的线程
                }
            }
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Only sets the flag. The thread blocks at its next pause check, before a segment or a
         * sub-step.
         */
        public void pause() {
            com.ab.f.i.b("MarkerMoveUtils", "暂停");
            paused = true;
        }

        public void awaitResume() {
            synchronized (lock) {
                try {
                    // paused is checked again under the lock, and callers loop on it, so a wakeup
                    // with paused still set just waits again.
                    if (paused)
                        lock.wait();//释放锁并等待resumeMoving的通知
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
