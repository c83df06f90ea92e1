/*
 * Edition display rules that can travel both by Java serialization and as an Android Parcel: one
 * boolean, two strings and five string lists. The Parcel constructor and writeToParcel must handle
 * the fields in the same order, because a Parcel is read back by position. CREATOR is how Android
 * rebuilds instances from a Parcel.
 */
package com.sollario.reader_sdk.component.object.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PSConfigEditionRules implements Serializable, Parcelable {

    private boolean autolive;
    private String articleview;
    private String phoneTemplate;
    private List<String> excludedSectionRibbon;
    private List<String> excludedSectionPages;
    private List<String> excludedArticlePages;
    private List<String> showSectionOnArticleView;
    private List<String> showHeaderOnSection;

    /**
     * Leaves autolive false and every string and list null.
     */
    public PSConfigEditionRules() {
    }

    /**
     * Reads in the exact order writeToParcel wrote: a byte, two strings, then five lists.
     * Inserting or moving a field on only one side shifts every later read onto the wrong value.
     */
    public PSConfigEditionRules(Parcel parcel) {
        // autolive travels as a byte, 1 for true and 0 for false; any non-zero byte reads as true.
        autolive = parcel.readByte() != 0;
        articleview = parcel.readString();
        phoneTemplate = parcel.readString();
        // createStringArrayList returns a new ArrayList, or null when writeStringList was given a
        // null list, so null lists survive a round trip.
        excludedSectionRibbon = parcel.createStringArrayList();
        excludedSectionPages = parcel.createStringArrayList();
        excludedArticlePages = parcel.createStringArrayList();
        showSectionOnArticleView = parcel.createStringArrayList();
        showHeaderOnSection = parcel.createStringArrayList();
    }

    /**
     * Android looks up this static field to create instances from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Creator<PSConfigEditionRules> CREATOR = new Creator<PSConfigEditionRules>() {
        @Override
        public PSConfigEditionRules createFromParcel(Parcel in) {
            return new PSConfigEditionRules(in);
        }

        @Override
        public PSConfigEditionRules[] newArray(int size) {
            return new PSConfigEditionRules[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 states that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (autolive ? 1 : 0));
        parcel.writeString(articleview);
        parcel.writeString(phoneTemplate);
        parcel.writeStringList(excludedSectionRibbon);
        parcel.writeStringList(excludedSectionPages);
        parcel.writeStringList(excludedArticlePages);
        parcel.writeStringList(showSectionOnArticleView);
        parcel.writeStringList(showHeaderOnSection);
    }

    public boolean isAutolive() {
        return autolive;
    }

    public void setAutolive(boolean autolive) {
        this.autolive = autolive;
    }

    public String getArticleview() {
        return articleview;
    }

    public void setArticleview(String articleview) {
        this.articleview = articleview;
    }

    public String getPhoneTemplate() {
        return phoneTemplate;
    }

    public void setPhoneTemplate(String phoneTemplate) {
        this.phoneTemplate = phoneTemplate;
    }

    /**
     * Getters hand out the stored list itself and setters keep the caller's list, so changes made
     * through either reference show up here.
     */
    public List<String> getExcludedSectionRibbon() {
        return excludedSectionRibbon;
    }

    public void setExcludedSectionRibbon(List<String> excludedSectionRibbon) {
        this.excludedSectionRibbon = excludedSectionRibbon;
    }

    public List<String> getExcludedSectionPages() {
        return excludedSectionPages;
    }

    public void setExcludedSectionPages(List<String> excludedSectionPages) {
        this.excludedSectionPages = excludedSectionPages;
    }

    public List<String> getExcludedArticlePages() {
        return excludedArticlePages;
    }

    public void setExcludedArticlePages(List<String> excludedArticlePages) {
        this.excludedArticlePages = excludedArticlePages;
    }

    public List<String> getShowSectionOnArticleView() {
        return showSectionOnArticleView;
    }

    public void setShowSectionOnArticleView(List<String> showSectionOnArticleView) {
        this.showSectionOnArticleView = showSectionOnArticleView;
    }

    public List<String> getShowHeaderOnSection() {
        return showHeaderOnSection;
    }

    public void setShowHeaderOnSection(List<String> showHeaderOnSection) {
        this.showHeaderOnSection = showHeaderOnSection;
    }

}
