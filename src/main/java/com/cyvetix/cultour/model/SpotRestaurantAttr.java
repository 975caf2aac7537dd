/*
 * Holds a list of attribute records, each an ID and a name, both kept as text; the list stays null
 * until setFoodAttr is called.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class SpotRestaurantAttr {

    private List<FoodAttrBean> FoodAttr;

    public List<FoodAttrBean> getFoodAttr() {
        return FoodAttr;
    }

    public void setFoodAttr(List<FoodAttrBean> FoodAttr) {
        this.FoodAttr = FoodAttr;
    }

    public static class FoodAttrBean {
        /**
         * Text, like ATTRID in SpotRestaurant.FoodListBean; nothing in these classes links the
         * two.
         */
        private String ID;
        private String ATTRNAME;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getATTRNAME() {
            return ATTRNAME;
        }

        public void setATTRNAME(String ATTRNAME) {
            this.ATTRNAME = ATTRNAME;
        }
    }
}
