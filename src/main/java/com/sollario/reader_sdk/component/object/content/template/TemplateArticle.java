/*
 * Holds one article's text, media lists and placement data, and exposes it through IContent. The
 * section name and article GUID live in TemplateArticleStub, and this class adds the headline
 * fields, byline, descriptions, share link, image and video lists, order in section, edition GUID
 * and section colour through plain getters and setters. Parcelling goes through the stub's two
 * strings only. A TemplateArticle rebuilt from a Parcel, including one inside a TemplatePage,
 * therefore keeps sectionName and articleGuid, and every other field comes back as null or 0. Its
 * IContent methods return fixed values instead of reading these fields.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.util.List;

public class TemplateArticle extends TemplateArticleStub implements IContent {

   /**
    * CREATOR rebuilds an article through TemplateArticle(Parcel), which reads exactly the two
    * strings that writeToParcel below writes. TemplatePage passes this CREATOR to
    * createTypedArrayList for its full-article list.
    */
   public static final Creator<TemplateArticle> CREATOR = new Creator<TemplateArticle>() {
      public TemplateArticle createFromParcel(Parcel source) {return new TemplateArticle(source);}
      public TemplateArticle[] newArray(int size) {return new TemplateArticle[size];}
   };
   private String subHeadline;
   private String shortHeadline;
   private String byline;
   private String articleTemplate;
   private String headline;
   private String dateCreated;
   private String textDescription;
   private String shareLink;
   private List<TemplateImage> images;
   private List<TemplateVideo> videos;
   /**
    * A plain int with no range check; it stays 0 until setOrderInSection is called.
    */
   private int orderInSection;

   private String editionGuid;
   private String sectionColour;


   private String descriptionNoScript;
   private String description;
   private String uniqueId;


   public TemplateArticle() {
   }

   /**
    * Delegates to the stub constructor, which reads sectionName and then articleGuid; no other
    * field is restored.
    */
   public TemplateArticle(Parcel in) {
      super(in);
   }

   /**
    * Writes the same two inherited fields, in the same order, as
    * TemplateArticleStub.writeToParcel, which matches what the Parcel constructor reads back.
    * Parcelling any further field needs a matching read added to the constructor chain in the same
    * position.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.sectionName);
      dest.writeString(this.articleGuid);
   }

   /**
    * These accessors redeclare the inherited stub fields and behave the same as the stub's own
    * accessors.
    */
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

   public String getByline() {
      return byline;
   }

   public void setByline(String byline) {
      this.byline = byline;
   }

   public String getHeadline() {
      return headline;
   }

   public void setHeadline(String headline) {
      this.headline = headline;
   }

   /**
    * uniqueId is stored on its own and is not what getId returns, since getId below always returns
    * null.
    */
   public String getUniqueId() {
      return uniqueId;
   }

   public void setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
   }

   public String getShareLink() {
      return shareLink;
   }

   public void setShareLink(String shareLink) {
      this.shareLink = shareLink;
   }

   public String getDateCreated() {
      return dateCreated;
   }

   public void setDateCreated(String dateCreated) {
      this.dateCreated = dateCreated;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getSubHeadline() {
      return subHeadline;
   }

   public void setSubHeadline(String subHeadline) {
      this.subHeadline = subHeadline;
   }

   public String getShortHeadline() {
      return shortHeadline;
   }

   public void setShortHeadline(String shortHeadline) {
      this.shortHeadline = shortHeadline;
   }


   public String getArticleTemplate() {
      return articleTemplate;
   }

   public void setArticleTemplate(String articleTemplate) {
      this.articleTemplate = articleTemplate;
   }

   public String getTextDescription() {
      return textDescription;
   }

   public void setTextDescription(String textDescription) {
      this.textDescription = textDescription;
   }

   public String getDescriptionNoScript() {
      return descriptionNoScript;
   }

   public void setDescriptionNoScript(String descriptionNoScript) {
      this.descriptionNoScript = descriptionNoScript;
   }


   public List<TemplateImage> getImages() {
      return images;
   }

   public void setImages(List<TemplateImage> images) {
      this.images = images;
   }

   public List<TemplateVideo> getVideos() {
      return videos;
   }

   public void setVideos(List<TemplateVideo> videos) {
      this.videos = videos;
   }

   public String getEditionGuid() {
      return editionGuid;
   }

   public void setEditionGuid(String editionGuid) {
      this.editionGuid = editionGuid;
   }

   public String getSectionColour() {
      return sectionColour;
   }

   public void setSectionColour(String sectionColour) {
      this.sectionColour = sectionColour;
   }

   public int getOrderInSection() {
      return orderInSection;
   }

   public void setOrderInSection(int orderInSection) {
      this.orderInSection = orderInSection;
   }

   /**
    * From here on, every IContent identity, location and state method returns null, false or 0
    * regardless of the article's fields. Callers that need an identifier must use getArticleGuid
    * or getUniqueId.
    */
   @Override
   public String getId() {
      return null;
   }

   @Override
   public String getUrl() {
      return null;
   }

   @Override
   public String getContentDir() {
      return null;
   }

   @Override
   public String getFullPath() {
      return null;
   }

   @Override
   public String getContentType() {
      return null;
   }

   @Override
   public String getDisplayName() {
      return null;
   }

   @Override
   public String getParentId() {
      return null;
   }

   @Override
   public boolean hasContent() {
      return false;
   }

   @Override
   public boolean addContent(IContent content) {
      return false;
   }

   /**
    * Returning 0 declares that the parcelled data holds no file descriptors.
    */
   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public String getKey() {
      return null;
   }

   @Override
   public String getPageType() {
      return null;
   }

   @Override
   public String getFileName() {
      return null;
   }

   @Override
   public boolean isEncrypted() {
      return false;
   }

   @Override
   public long getLastModified() {
      return 0;
   }

   @Override
   public boolean isBookmarked() {
      return false;
   }

   @Override
   public boolean isDownloaded() {
      return false;
   }

   @Override
   public boolean isFromZip() {
      return false;
   }

   @Override
   public boolean isFromCache() {
      return false;
   }

}
