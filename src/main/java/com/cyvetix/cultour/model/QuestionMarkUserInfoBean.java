/*
 * Keeps one user's questionnaire answers as one list of selected sub-preferences for each of
 * eleven topics, such as job, isMarry, education, cost and hasBeenTo. Each list reuses
 * Preference.PreferencesBean.SubprefBean, so an answer keeps the ID, ATTRNAME and other fields of
 * the option it came from. Extending LitePal's DataSupport gives instances inherited save, update
 * and delete methods, with id as the row key.
 */
package com.cyvetix.cultour.model;

import java.util.List;

import org.litepal.crud.DataSupport;

public class QuestionMarkUserInfoBean extends DataSupport {
    /**
     * LitePal treats a field named id as the table's primary key and fills it in after a
     * successful save.
     */
    private int id;
    /**
     * Each topic list may hold any number of options, including none; nothing here enforces the
     * MULTIPLE or REQUIRED values of the option's group.
     */
    private List<Preference.PreferencesBean.SubprefBean> job;
    private List<Preference.PreferencesBean.SubprefBean> type;
    private List<Preference.PreferencesBean.SubprefBean> like;
    private List<Preference.PreferencesBean.SubprefBean> plan;
    private List<Preference.PreferencesBean.SubprefBean> description;
    private List<Preference.PreferencesBean.SubprefBean> isMarry;
    private List<Preference.PreferencesBean.SubprefBean> education;
    private List<Preference.PreferencesBean.SubprefBean> cost;
    private List<Preference.PreferencesBean.SubprefBean> hasBeenTo;
    private List<Preference.PreferencesBean.SubprefBean> know;
    /**
     * place and hasBeenTo are separate lists; nothing here keeps them consistent with each other.
     */
    private List<Preference.PreferencesBean.SubprefBean> place;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored list, or null if no list was ever set; callers should check before
     * iterating.
     */
    public List<Preference.PreferencesBean.SubprefBean> getJob() {
        return job;
    }

    /**
     * Every setter stores the caller's list object itself, so later changes to that list are
     * visible through the matching getter.
     */
    public void setJob(List<Preference.PreferencesBean.SubprefBean> job) {
        this.job = job;
    }

    public List<Preference.PreferencesBean.SubprefBean> getType() {
        return type;
    }

    public void setType(List<Preference.PreferencesBean.SubprefBean> type) {
        this.type = type;
    }

    public List<Preference.PreferencesBean.SubprefBean> getLike() {
        return like;
    }

    public void setLike(List<Preference.PreferencesBean.SubprefBean> like) {
        this.like = like;
    }

    public List<Preference.PreferencesBean.SubprefBean> getPlan() {
        return plan;
    }

    public void setPlan(List<Preference.PreferencesBean.SubprefBean> plan) {
        this.plan = plan;
    }

    public List<Preference.PreferencesBean.SubprefBean> getDescription() {
        return description;
    }

    public void setDescription(List<Preference.PreferencesBean.SubprefBean> description) {
        this.description = description;
    }

    public List<Preference.PreferencesBean.SubprefBean> getIsMarry() {
        return isMarry;
    }

    public void setIsMarry(List<Preference.PreferencesBean.SubprefBean> isMarry) {
        this.isMarry = isMarry;
    }

    public List<Preference.PreferencesBean.SubprefBean> getEducation() {
        return education;
    }

    public void setEducation(List<Preference.PreferencesBean.SubprefBean> education) {
        this.education = education;
    }

    public List<Preference.PreferencesBean.SubprefBean> getCost() {
        return cost;
    }

    public void setCost(List<Preference.PreferencesBean.SubprefBean> cost) {
        this.cost = cost;
    }

    public List<Preference.PreferencesBean.SubprefBean> getHasBeenTo() {
        return hasBeenTo;
    }

    public void setHasBeenTo(List<Preference.PreferencesBean.SubprefBean> hasBeenTo) {
        this.hasBeenTo = hasBeenTo;
    }

    public List<Preference.PreferencesBean.SubprefBean> getKnow() {
        return know;
    }

    public void setKnow(List<Preference.PreferencesBean.SubprefBean> know) {
        this.know = know;
    }

    public List<Preference.PreferencesBean.SubprefBean> getPlace() {
        return place;
    }

    public void setPlace(List<Preference.PreferencesBean.SubprefBean> place) {
        this.place = place;
    }
}
