/*
 * Extends PopupPage with template layout data: template name and original name, level, section,
 * section colour, article stubs, full articles, platform id, a sort key and a section-start
 * marker. Pages sort by template name in reverse order, then by orderBy ascending. The Parcel
 * constructor and writeToParcel carry every field declared here after PopupPage's own, in one
 * shared order. equals and hashCode add the full-article list to PopupPage's state.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupPage;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TemplatePage extends PopupPage implements Comparable<TemplatePage> {

   public static final Creator<TemplatePage> CREATOR = new Creator<TemplatePage>() {
      public TemplatePage createFromParcel(Parcel source) {return new TemplatePage(source);}
      public TemplatePage[] newArray(int size) {return new TemplatePage[size];}
   };
   private static final String TAG = "PS_" + TemplatePage.class.getSimpleName();
   private List<TemplateArticleStub> articles;
   private String level;
   private String section;
   private String templateName;
   private String sectionColour;
   private String originalTemplateName;
   private List<TemplateArticle> mFullArticles;
   private boolean isFullPage = false;
   /**
    * platformId and orderBy start at -1 when not set, and compareTo uses orderBy as its
    * tie-breaker.
    */
   private int platformId = -1;
   private int orderBy = -1;
   /**
    * Defaults to NONE.
    */
   private SECTION_PAGE isSectionPage = SECTION_PAGE.NONE;

   public TemplatePage() {
   }

   /**
    * Reads the fields in the order writeToParcel writes them, after the superclass's.
    */
   public TemplatePage(Parcel in) {
      super(in);
      // Both article lists come back through CREATORs that read only sectionName and articleGuid.
      // Full articles therefore lose their other fields across a Parcel.
      articles = in.createTypedArrayList(TemplateArticleStub.CREATOR);
      level = in.readString();
      section = in.readString();
      templateName = in.readString();
      sectionColour = in.readString();
      originalTemplateName = in.readString();
      mFullArticles = in.createTypedArrayList(TemplateArticle.CREATOR);
      isFullPage = in.readByte() != 0;
      platformId = in.readInt();
      orderBy = in.readInt();
      // The enum is restored through Java serialization, matching the writeSerializable call on
      // the write side.
      isSectionPage = (SECTION_PAGE) in.readSerializable();
   }

   /**
    * Only PopupPage state is copied. The fields declared here keep their defaults: platformId and
    * orderBy are -1, isSectionPage is NONE and the lists are null.
    */
   public TemplatePage(TemplatePage edition) {
      super(edition);
   }

   /**
    * Both pages need a non-null templateName, or the String comparison throws
    * NullPointerException. For example, comparing "B" with "A": "B".compareTo("A") is 1, negated
    * to -1, so B sorts first. With equal names, orderBy 2 against 5 gives -1, so the lower orderBy
    * comes first; equal names and equal orderBy give 0.
    */
   @Override
   public int compareTo(TemplatePage target) {
      int result = getTemplateName().compareTo(target.getTemplateName()) * -1;      //Reversed template name order

      if (result != 0) {
         return result;
      }
      else {
         if (target.getOrderBy() != orderBy) {
            if (orderBy > target.getOrderBy()) {
               return 1;
            }
            else if (orderBy < target.getOrderBy()) {
               return -1;
            }
         }
         return 0;
      }
   }

   @Override
   public String getParentId() {
      return null;
   }

   /**
    * The result is PopupPage.addContent's; nothing page-specific is merged here. Exceptions are
    * reported through ReaderManager.reportError as a ContentException.
    */
   @Override
   public boolean addContent(final IContent content) {
      try {
         if (content instanceof TemplatePage) {

         }
      } catch (Exception e) {
         ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
         contentException.setInternalException(e);
         ReaderManager.reportError(contentException);
      }
      return super.addContent(content);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * The order must mirror the Parcel constructor field for field, with the boolean written as one
    * byte and the enum written as a Serializable.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeTypedList(articles);
      dest.writeString(level);
      dest.writeString(section);
      dest.writeString(templateName);
      dest.writeString(sectionColour);
      dest.writeString(originalTemplateName);
      dest.writeTypedList(mFullArticles);
      dest.writeByte((byte) (isFullPage ? 1 : 0));
      dest.writeInt(platformId);
      dest.writeInt(orderBy);
      dest.writeSerializable(isSectionPage);
   }

   /**
    * Adds mFullArticles to PopupPage's equality using List.equals. TemplateArticle does not
    * override equals, so two lists match only when they hold the same article instances in the
    * same order, or when both are null. hashCode below uses the same inputs with seeds 17 and 37.
    */
   @Override
   public boolean equals(final Object o) {
      if (this == o)
         return true;

      if (o == null || getClass() != o.getClass())
         return false;

      TemplatePage page = (TemplatePage) o;

      return new EqualsBuilder().appendSuper(super.equals(o)).append(mFullArticles, page.getFullArticles())
               .isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(17, 37)
               .appendSuper(super.hashCode())
               .append(mFullArticles)
               .toHashCode();
   }

   public String getLevel() {
      return level;
   }

   public void setLevel(String level) {
      this.level = level;
   }

   public String getSection() {
      return section;
   }

   public void setSection(String section) {
      this.section = section;
   }


   public List<TemplateArticleStub> getArticles() {
      return articles;
   }

   public void setArticles(List<TemplateArticleStub> articleStubs) {
      this.articles = articleStubs;
   }

   public boolean isFullPage() {
      return isFullPage;
   }

   public void setFullPage(boolean fullPage) {
      isFullPage = fullPage;
   }

   public int getPlatformId() {
      return platformId;
   }

   public void setPlatformId(int platformId) {
      this.platformId = platformId;
   }

   public String getOriginalTemplateName() {
      return originalTemplateName;
   }

   public void setOriginalTemplateName(String originalTemplateName) {
      this.originalTemplateName = originalTemplateName;
   }


   public SECTION_PAGE getIsSectionPage() {
      return isSectionPage;
   }

   public void setIsSectionPage(SECTION_PAGE isSectionPage) {
      this.isSectionPage = isSectionPage;
   }

   public String getSectionColour() {
      return sectionColour;
   }

   public void setSectionColour(String sectionColour) {
      this.sectionColour = sectionColour;
   }

   public int getOrderBy() {
      return orderBy;
   }

   public void setOrderBy(int orderBy) {
      this.orderBy = orderBy;
   }

   public String getTemplateName() {
      return templateName;
   }

   public void setTemplateName(String templateName) {
      this.templateName = templateName;
   }

   public List<TemplateArticle> getFullArticles() {
      return mFullArticles;
   }

   public void setFullArticles(List<TemplateArticle> fullArticles) { mFullArticles = fullArticles; }

   public enum SECTION_PAGE {FIRST_EVER, FIRST_IN_SECTION, NONE}
}
