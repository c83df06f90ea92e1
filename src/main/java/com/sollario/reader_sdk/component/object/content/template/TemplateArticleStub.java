/*
 * Carries the two values that identify an article, its section name and article GUID, and parcels
 * them as two strings in a fixed order. TemplateArticle extends it, and TemplatePage keeps a list
 * of it.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TemplateArticleStub implements Serializable, Parcelable {

   public static final Creator<TemplateArticleStub> CREATOR = new Creator<TemplateArticleStub>() {
      public TemplateArticleStub createFromParcel(Parcel source) {return new TemplateArticleStub(source);}
      public TemplateArticleStub[] newArray(int size) {return new TemplateArticleStub[size];}
   };
   /**
    * These fields are protected so TemplateArticle reads and writes them directly in its own
    * parcel code.
    */
   protected String sectionName;
   protected String articleGuid;

   public TemplateArticleStub() {
   }

   /**
    * The read order must match writeToParcel: sectionName first, then articleGuid. A string
    * written as null is read back as null.
    */
   public TemplateArticleStub(Parcel in) {
      this.sectionName = in.readString();
      this.articleGuid = in.readString();
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.sectionName);
      dest.writeString(this.articleGuid);
   }

   public String getSectionName() {
      return sectionName;
   }

   public void setSectionName(String sectionName) {
      this.sectionName = sectionName;
   }

   public String getArticleGuid() {
      return articleGuid;
   }

   public void setArticleGuid(String articleGuid) {
      this.articleGuid = articleGuid;
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
