package com.cyvetix.cultour.model;

import java.io.Serializable;
import java.util.List;

/**
 * One day of the route schedule: its label, the cities picked for it, and whether it is scheduled.
 */
public class Day implements Serializable {

    private String day;
    private List<City> cityList;
    private boolean schedule;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    public boolean isSchedule() {
        return schedule;
    }

    public void setSchedule(boolean schedule) {
        this.schedule = schedule;
    }

}
