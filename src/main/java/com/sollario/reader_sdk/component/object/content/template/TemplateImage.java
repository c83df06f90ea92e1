package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.utilities.MiscUtils;

import java.io.Serializable;

public class TemplateImage implements IContent, Parcelable, Serializable {

   public static final Creator<TemplateImage> CREATOR = new Creator<TemplateImage>() {
      public TemplateImage createFromParcel(Parcel source) {return new TemplateImage(source);}
      public TemplateImage[] newArray(int size) {return new TemplateImage[size];}
   };
   private String image;
   private String mime;
   private String type;
   private int width;
   private int height;
   private String hUnits;
   private int length;
   private String wUnits;
   private String imageCaption;
   private String imageCopyright;
   private String link;
   /**
    * The three flags default to false and are parcelled as one byte each.
    */
   private boolean isAdvert = false;
   private boolean isLeadAsset = false;
   private boolean isVideoThumbnail = false;

   public TemplateImage() {
   }

   public TemplateImage(Parcel in) {
      this.image = in.readString();
      this.mime = in.readString();
      this.type = in.readString();
      this.width = in.readInt();
      this.height = in.readInt();
      this.hUnits = in.readString();
      this.length = in.readInt();
      this.wUnits = in.readString();
      this.imageCaption = in.readString();
      this.imageCopyright = in.readString();
      this.link = in.readString();
      this.isAdvert = in.readByte() != 0;
      this.isLeadAsset = in.readByte() != 0;
      this.isVideoThumbnail = in.readByte() != 0;
   }

   /**
    * Each boolean is written as 1 or 0 to match the != 0 test used when reading.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.image);
      dest.writeString(this.mime);
      dest.writeString(this.type);
      dest.writeInt(this.width);
      dest.writeInt(this.height);
      dest.writeString(this.hUnits);
      dest.writeInt(this.length);
      dest.writeString(this.wUnits);
      dest.writeString(this.imageCaption);
      dest.writeString(this.imageCopyright);
      dest.writeString(this.link);
      dest.writeByte(this.isAdvert ? (byte) 1 : (byte) 0);
      dest.writeByte(this.isLeadAsset ? (byte) 1 : (byte) 0);
      dest.writeByte(this.isVideoThumbnail ? (byte) 1 : (byte) 0);
   }

   public String getImage() {
      return image;
   }

   public void setImage(String image) {
      this.image = image;
   }

   public String getMime() {
      return mime;
   }

   public void setMime(String mime) {
      this.mime = mime;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public int getWidth() {
      return width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public String gethUnits() {
      return hUnits;
   }

   public void sethUnits(String hUnits) {
      this.hUnits = hUnits;
   }

   public int getLength() {
      return length;
   }

   public void setLength(int length) {
      this.length = length;
   }

   public String getwUnits() {
      return wUnits;
   }

   public void setwUnits(String wUnits) {
      this.wUnits = wUnits;
   }

   public String getImageCaption() {
      return imageCaption;
   }

   public void setImageCaption(String imageCaption) {
      this.imageCaption = imageCaption;
   }

   public String getImageCopyright() {
      return imageCopyright;
   }

   public void setImageCopyright(String image_copyright) {
      this.imageCopyright = image_copyright;
   }

   public String getLink() {
      return link;
   }

   public void setLink(final String link) {
      this.link = link;
   }

   public boolean isAdvert() {
      return isAdvert;
   }

   public void setAdvert(final boolean advert) {
      this.isAdvert = advert;
   }

   public boolean isLeadAsset() { return isLeadAsset; }

   public void setLeadAsset(final boolean leadAsset) { this.isLeadAsset = leadAsset; }

   public boolean isVideoThumbnail() { return isVideoThumbnail; }

   public void setVideoThumbnail(final boolean videoThumbnail) { this.isVideoThumbnail = videoThumbnail; }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public String getDisplayName() {
      return imageCaption;
   }

   /**
    * The id depends only on image, so two TemplateImage objects with the same URL get the same id
    * and key, whatever their caption or size.
    */
   @Override
   public String getId() {
      return MiscUtils.makeMd5(image);
   }

   @Override
   public String getParentId() {
      return null;
   }

   @Override
   public String getUrl() {
      return image;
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
    * The key reuses getId rather than keeping a separate field.
    */
   @Override
   public String getKey() {
      return getId();
   }

   /**
    * getContentType and getPageType both report the MIME type, not the type field.
    */
   @Override
   public String getContentType() {
      return mime;
   }

   /**
    * The storage-related methods return fixed false, 0 or null values.
    */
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
   public String getContentDir() {
      return null;
   }

   @Override
   public String getFullPath() {
      return null;
   }

   @Override
   public boolean isFromCache() {
      return false;
   }

   @Override
   public String getPageType() {
      return mime;
   }

   @Override
   public String getFileName() {
      return null;
   }
}
