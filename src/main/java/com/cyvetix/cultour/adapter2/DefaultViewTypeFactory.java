/*
 * Maps each home-list model class to a layout resource id and creates the view holder for such an
 * id. Every getViewType overload reads its id from the nested ViewType enum, which pairs each
 * entry with one layout. createViewHolder reverses that mapping: it finds the enum entry whose
 * layout id equals layoutRes and switches on it to build the holder. Adding an item kind therefore
 * takes a new enum entry, a getViewType overload and a switch case.
 */
package com.cyvetix.cultour.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.holder.AdvertHolder;
import com.cyvetix.cultour.holder.BannerHolder;
import com.cyvetix.cultour.holder.ClassicalHolder;
import com.cyvetix.cultour.holder.CultureHolder;
import com.cyvetix.cultour.holder.DiaryCardHolder;
import com.cyvetix.cultour.holder.MainFooterHolder;
import com.cyvetix.cultour.holder.MainFooterViewHolder;
import com.cyvetix.cultour.holder.MainRouteViewHolder;
import com.cyvetix.cultour.holder.MainSpotHolder;
import com.cyvetix.cultour.holder.MainVrViewHolder;
import com.cyvetix.cultour.holder.ModuleViewHolder;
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

public class DefaultViewTypeFactory implements ViewTypeFactory {
    @Override
    public int getViewType(Banner banner) {
        // Each overload ignores its argument; only the parameter's static type selects the layout,
        // so any Banner maps to R.layout.banner.
        return ViewType.BANNER.getLayoutId();
    }

    @Override
    public int getViewType(com.cyvetix.cultour.model.Module module) {
        return ViewType.MODULE.getLayoutId();
    }

    @Override
    public int getViewType(DiaryCardModel diaryCardModel) {
        return ViewType.CARD_DIARY.getLayoutId();
    }

    @Override
    public int getViewType(RouteLineCardModel routeLineCardModel) {
        return ViewType.CARD_ROUTE_LINE.getLayoutId();
    }

    @Override
    public int getViewType(MainFragmentFooter mainFragmentFooter) {
        return ViewType.FOOTER.getLayoutId();
    }

    @Override
    public int getViewType(MainAdvert mainAdvert) {
        return ViewType.ADVERT.getLayoutId();
    }

    @Override
    public int getViewType(MainCulture mainCulture) {
        return ViewType.CULTURE.getLayoutId();
    }

    @Override
    public int getViewType(MainVR mainVR) {
        return ViewType.VR.getLayoutId();
    }

    @Override
    public int getViewType(MainSpot mainSpot) {
        return ViewType.SPOT.getLayoutId();
    }

    @Override
    public int getViewType(MainRoute mainRoute) {
        return ViewType.ROUTE.getLayoutId();
    }

    @Override
    public int getViewType(MainClassical mainClassical) {
        return ViewType.CLASSICAL.getLayoutId();
    }

    @Override
    public int getViewTypeCount() {
        // Counts the enum entries, eleven here, so the count follows any entry that is added or
        // removed.
        return ViewType.values().length;
    }

    @Override
    public ItemViewHolder createViewHolder(Context context, int layoutRes, ViewGroup parent, int pos, int viewType) {
        ItemViewHolder viewHolder = null;
        ViewType type = findViewType(layoutRes);
        // A layoutRes that matches no enum entry ends here and the method returns null, so callers
        // must be ready for a null holder.
        if (type == null) {
            com.ab.f.i.b(DefaultViewTypeFactory.class,"错误, 返回不了 enum");
            return viewHolder;
        }
        // Every enum entry has its own case, so a resolved type always produces a non-null holder.
        switch (type) {
            case BANNER:
                viewHolder = new BannerHolder(context, layoutRes, parent, pos);
                break;
            case MODULE:
                viewHolder = new ModuleViewHolder(context, layoutRes, parent, pos);
                break;
            case CARD_DIARY:
                viewHolder = new DiaryCardHolder(context, layoutRes, parent, pos);
                break;
            case CARD_ROUTE_LINE:
               viewHolder = new MainFooterViewHolder(context, layoutRes, parent, pos);
               break;
            case FOOTER:
                viewHolder = new MainFooterHolder(context,layoutRes,parent,pos);
                break;
            case ADVERT:
                viewHolder = new AdvertHolder(context,layoutRes,parent,pos);
                break;
            case CULTURE:
                viewHolder = new CultureHolder(context,layoutRes,parent,pos);
                break;
            case VR:
                viewHolder = new MainVrViewHolder(context,layoutRes,parent,pos);
                break;
            case SPOT:
                viewHolder = new MainSpotHolder(context,layoutRes,parent,pos);
                break;
            case ROUTE:
                viewHolder = new MainRouteViewHolder(context,layoutRes,parent,pos);
                break;
            case CLASSICAL:
                viewHolder = new ClassicalHolder(context,layoutRes,parent,pos);
                break;
        }
        return viewHolder;
    }

    /**
     * Linear scan in declaration order; the first entry whose layout id equals layoutRes wins, so
     * two entries sharing a layout would both resolve to the earlier one.
     */
    private ViewType findViewType(int layoutRes) {
        ViewType targetType = null;    //存放 enum
        ViewType[] viewTypes = ViewType.values();    //把所有 enum 枚举出来
        for (ViewType type : viewTypes) {
            if (type.getLayoutId() == layoutRes) {
                targetType = type;
                break;
            }
        }
        return targetType;    //返回enum, 找不到时为 null
    }

    //把 viewType 与 layoutRes 写在一起, 方便复用
    protected enum ViewType {
        /**
         * Declaration order sets both the ordinals and the order in which findViewType searches.
         */
        BANNER(R.layout.banner),
        MODULE(R.layout.module),
        CARD_DIARY(R.layout.list_item_diary_card),
        CARD_ROUTE_LINE(R.layout.list_item_route_line),
        FOOTER(R.layout.list_item_place_holder),
        ADVERT(R.layout.item_main_advert),
        CULTURE(R.layout.item_main_culture),
        VR(R.layout.item_main_vr),
        SPOT(R.layout.item_main_spot),
        ROUTE(R.layout.item_main_route),
        CLASSICAL(R.layout.item_main_classical);

        /**
         * The layout id returned by getLayoutId, compared by findViewType and handed out by the
         * getViewType overloads.
         */
        private final int layoutRes;

        ViewType(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public int getLayoutId() {
            return layoutRes;
        }
    }
}
