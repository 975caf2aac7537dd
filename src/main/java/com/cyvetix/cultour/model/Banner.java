/*
 * Carries the data for one banner view: two String lists, a list of ReAdvertise.AdvertiseBean
 * entries and two flags. The type method hands the banner to a ViewTypeFactory to get its view
 * type. setViewVisitable records visibility and reports whether the value actually changed.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

import java.util.ArrayList;
import java.util.List;

public class Banner implements Visitable<ViewTypeFactory>{
    /**
     * This list and the two below have no default and stay null until their setters run.
     */
    private ArrayList<String> imageDescList;

    private ArrayList<String> urlList;

    private List<ReAdvertise.AdvertiseBean> cyclerPlayList;

    private boolean isStopBannerTask;//设置是否停止播放

    private boolean mViewVisitable;

    public ArrayList<String> getImageDescList() {
        return imageDescList;
    }

    public void setImageDescList(ArrayList<String> imageDescList) {
        this.imageDescList = imageDescList;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

    public List<ReAdvertise.AdvertiseBean> getCyclerPlayList() {
        return cyclerPlayList;
    }

    public void setCyclerPlayList(List<ReAdvertise.AdvertiseBean> cyclerPlayList) {
        this.cyclerPlayList = cyclerPlayList;
    }

    public boolean isStopBannerTask() {
        return isStopBannerTask;
    }

    public void setStopBannerTask(boolean stopBannerTask) {
        isStopBannerTask = stopBannerTask;
    }

    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }

    /**
     * Returns true only when the value changes. Starting from false, setViewVisitable(true)
     * returns true, and a second call with true returns false.
     */
    public boolean setViewVisitable(boolean visitable) {
        if (mViewVisitable == visitable) {
            return false;

        } else {
            mViewVisitable = visitable;
            return true;

        }
    }

    public boolean isViewVisitable()
    {
        return mViewVisitable;

    }
}
