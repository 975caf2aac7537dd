/*
 * Contract for the home list: one getViewType overload per model class, a count of view types and
 * a holder factory. The overloads let each model pick its type by its static class; the default
 * implementation returns layout ids, which createViewHolder then takes back as layoutRes.
 */
package com.cyvetix.cultour.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.Banner;
import com.cyvetix.cultour.model.DiaryCardModel;
import com.cyvetix.cultour.model.MainAdvert;
import com.cyvetix.cultour.model.MainClassical;
import com.cyvetix.cultour.model.MainCulture;
import com.cyvetix.cultour.model.MainFragmentFooter;
import com.cyvetix.cultour.model.MainRoute;
import com.cyvetix.cultour.model.MainSpot;
import com.cyvetix.cultour.model.MainVR;
import com.cyvetix.cultour.model.RouteLineCardModel;

public interface ViewTypeFactory {
    /**
     * 返回各数据模型对应的视图类型（布局 id）
     */
    int getViewType(Banner banner);
    int getViewType(com.cyvetix.cultour.model.Module module);
    int getViewType(DiaryCardModel diaryCardModel);
    int getViewType(RouteLineCardModel routeLineCardModel);
    int getViewType(MainFragmentFooter mainFragmentFooter);
    int getViewType(MainAdvert mainAdvert);
    int getViewType(MainCulture mainCulture);
    int getViewType(MainVR mainVR);
    int getViewType(MainSpot mainSpot);
    int getViewType(MainRoute mainRoute);
    int getViewType(MainClassical mainClassical);
    /**
     * In the default implementation this is the number of enum entries.
     */
    int getViewTypeCount();
    /**
     * May return null; the default implementation does so when layoutRes matches none of its
     * layouts.
     */
    ItemViewHolder createViewHolder(Context context, int layoutRes, ViewGroup parent, int pos, int viewType);
}
