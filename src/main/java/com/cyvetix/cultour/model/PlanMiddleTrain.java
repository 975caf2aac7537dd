/*
 * Holds a train trip with a change as a list of legs, each leg repeating PlanTrain's fields
 * through its own nested station types. Like PlanTrain it implements Marker2, and type has a
 * getter but no setter. Every other field is a plain getter and setter pair with no checks.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.Marker2;
import java.util.List;

/**
 * A train journey with a change (type "cyvetix_middletrain"): its two legs in order.
 */
public class PlanMiddleTrain implements Marker2 {

    /**
     * type has no setter, so an object built with new and filled through setters reports a null
     * type.
     */
    private String type;
    /**
     * The list type does not enforce two entries, so check its size before reading the second leg
     * at index 1.
     */
    private List<TrainListBean> trainList;

    public String getType() {
        return type;
    }

    public List<TrainListBean> getTrainList() {
        return trainList;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to the caller's list show
     * up here.
     */
    public void setTrainList(List<TrainListBean> trainList) {
        this.trainList = trainList;
    }


    /**
     * One leg: number, stations, departure and arrival date and time.
     */
    public static class TrainListBean {

        private String trainNo;
        private FromStationBean fromStation;
        private ToStationBean toStation;
        /**
         * Dates and times are separate strings that are never parsed. Combine and parse them
         * before comparing or ordering legs.
         */
        private String startDate;
        private String startTime;
        private String arriveDate;
        private String arriveTime;

        public String getTrainNo() {
            return trainNo;
        }

        public void setTrainNo(String trainNo) {
            this.trainNo = trainNo;
        }

        public FromStationBean getFromStation() {
            return fromStation;
        }

        public void setFromStation(FromStationBean fromStation) {
            this.fromStation = fromStation;
        }

        public ToStationBean getToStation() {
            return toStation;
        }

        public void setToStation(ToStationBean toStation) {
            this.toStation = toStation;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getArriveDate() {
            return arriveDate;
        }

        public void setArriveDate(String arriveDate) {
            this.arriveDate = arriveDate;
        }

        public String getArriveTime() {
            return arriveTime;
        }

        public void setArriveTime(String arriveTime) {
            this.arriveTime = arriveTime;
        }

        /**
         * Departure station.
         */
        public static class FromStationBean {

            /**
             * FromStationBean and ToStationBean have identical fields but are distinct types, and
             * both are distinct from PlanTrain's station classes. Moving a station between them
             * means copying name and code by hand.
             */
            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * Arrival station.
         */
        public static class ToStationBean {

            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
