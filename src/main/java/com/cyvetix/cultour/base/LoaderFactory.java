package com.cyvetix.cultour.base;

import com.cyvetix.cultour.nearby.FoodLoader;
import com.cyvetix.cultour.nearby.HotelLoader;
import com.cyvetix.cultour.nearby.NearbyServiceLoader;
import com.cyvetix.cultour.nearby.NearbyShopLoader;
import com.cyvetix.cultour.nearby.PoiLoader;
import com.cyvetix.cultour.nearby.ScenicLoader;

/**
 * The categories of the nearby pages, by type number: their tab titles and the loader of each.
 * Scenic spots, food, hotels, shops and public services have loaders of their own (backend first,
 * map search when it has nothing); the other categories are map searches by keyword.
 */
public class LoaderFactory {

    public static final int TYPE_FOOD = 1;
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_SHOP = 3;
    public static final int TYPE_SERVICE = 4;
    public static final int TYPE_BUS = 5;
    public static final int TYPE_GAS = 6;
    public static final int TYPE_BANK = 7;
    public static final int TYPE_HOSPITAL = 8;
    public static final int TYPE_TOILET = 10;
    public static final int TYPE_PARKING = 11;
    public static final int TYPE_SCENIC = 12;

    public static String getTitle(int type) {
        switch (type) {
            case TYPE_SCENIC:
                return "景点";
            case TYPE_FOOD:
                return "美食";
            case TYPE_HOTEL:
                return "住宿";
            case TYPE_SHOP:
                return "购物";
            case TYPE_SERVICE:
                return "公共服务";
            default:
                return keywordOf(type);
        }
    }

    /**
     * The pages show titles only; no category has an icon of its own.
     */
    public static int getIconResId(int type) {
        return 0;
    }

    private static String keywordOf(int type) {
        switch (type) {
            case TYPE_BUS:
                return "公交站";
            case TYPE_GAS:
                return "加油站";
            case TYPE_BANK:
                return "银行";
            case TYPE_HOSPITAL:
                return "医院";
            case TYPE_TOILET:
                return "厕所";
            case TYPE_PARKING:
                return "停车场";
            default:
                throw new IllegalArgumentException("unknown nearby type " + type);
        }
    }

    public static DataLoader createLoader(int type) {
        switch (type) {
            case TYPE_SCENIC:
                return new ScenicLoader();
            case TYPE_FOOD:
                return new FoodLoader();
            case TYPE_HOTEL:
                return new HotelLoader();
            case TYPE_SHOP:
                return new NearbyShopLoader();
            case TYPE_SERVICE:
                return new NearbyServiceLoader();
            default:
                return new PoiLoader(keywordOf(type));
        }
    }
}
