/*
 * Extends ReaderEdition with template data for one edition: its sections, pullouts, page-browser
 * section map, edition rules and processing flags. addContent merges another TemplateEdition into
 * this one by taking over any of the three template collections this edition still lacks.
 * Parcelling, the copy constructor, equals and hashCode are all handed to ReaderEdition. The
 * fields declared here are therefore not carried through a Parcel or a copy, and they take no part
 * in equality.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TemplateEdition extends ReaderEdition implements IBrowsable {

   public static final Creator<TemplateEdition> CREATOR = new Creator<TemplateEdition>() {
      public TemplateEdition createFromParcel(Parcel source) {return new TemplateEdition(source);}
      public TemplateEdition[] newArray(int size) {return new TemplateEdition[size];}
   };
   private static final String TAG = TemplateEdition.class.getName();
   private String flow;
   private String image;
   /**
    * silentPushSent starts false, while finishedProcessing below starts true. A new edition
    * therefore counts as processed until setFinishedProcessing(false) is called.
    */
   private boolean silentPushSent = false;
   private long lastProcessed;
   private String dateMode;
   private String articleMode;
   private String applicationGuid;
   private boolean finishedProcessing = true;
   private List<TemplateSection> templateSections;
   /**
    * Maps int keys to strings. It is set only through setPageBrowserSections or by addContent
    * taking it from another edition.
    */
   private SparseArray<String> mPageBrowserSections;
   private List<TemplatePullout> mTemplatePullouts;

   private String cache;

   private PSConfigEditionRules editionRules;
   private long epochPubDate;
   private boolean isLive;

   public TemplateEdition() {
      super();
   }

   public TemplateEdition(TemplateEdition edition) {
      super(edition);
   }

   /**
    * Only ReaderEdition's parcelled state is read, and writeToParcel writes nothing beyond the
    * superclass, so the two stay in step.
    */
   public TemplateEdition(Parcel in) {
      super(in);
   }

   /**
    * Compares only ReaderEdition state, so two template editions that differ only in sections,
    * flags or rules are equal. hashCode uses the same inputs, so equal editions hash alike.
    */
   @Override
   public boolean equals(final Object o) {
      if (this == o)
         return true;

      if (o == null || getClass() != o.getClass())
         return false;

      TemplateEdition edition = (TemplateEdition) o;

      return new EqualsBuilder().appendSuper(super.equals(o)).isEquals();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).toHashCode();
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
   }

   public String getFlow() {
      return flow;
   }

   public void setFlow(String flow) {
      this.flow = flow;
   }

   public String getImage() {
      return image;
   }

   /**
    * The publication GUID is the inherited publication id.
    */
   @Override
   public String getPubGuid() {
      return getPublicationId();
   }

   /**
    * The page-level values are fixed: null ids and page number 0.
    */
   @Override
   public String getIosPid() {
      return null;
   }

   @Override
   public int getPageNum() {
      return 0;
   }

   @Override
   public String getPageId() {
      return null;
   }

   public void setImage(String image) {
      this.image = image;
   }

   public boolean isLive() {
      return isLive;
   }

   public void setLive(boolean live) {
      isLive = live;
   }

   public String getDateMode() {
      return dateMode;
   }

   public void setDateMode(String dateMode) {
      this.dateMode = dateMode;
   }

   public String getArticleMode() {
      return articleMode;
   }

   public void setArticleMode(String articleMode) {
      this.articleMode = articleMode;
   }

   public long getLastProcessed() {
      return lastProcessed;
   }

   public void setLastProcessed(long lastProcessed) {
      this.lastProcessed = lastProcessed;
   }

   public boolean isSilentPushSent() {
      return silentPushSent;
   }

   public void setSilentPushSent(boolean silentPushSent) {
      this.silentPushSent = silentPushSent;
   }

   public String getApplicationGuid() {
      return applicationGuid;
   }

   public void setApplicationGuid(String applicationGuid) {
      this.applicationGuid = applicationGuid;
   }

   public boolean isFinishedProcessing() {
      return finishedProcessing;
   }

   public void setFinishedProcessing(boolean finishedProcessing) {
      this.finishedProcessing = finishedProcessing;
   }

   public List<TemplateSection> getTemplateSections() {
      return templateSections;
   }

   public void setTemplateSections(List<TemplateSection> templateSections) {
      this.templateSections = templateSections;
   }

   /**
    * Starts from ReaderEdition's own dirty result. For a TemplateEdition argument, it then fills
    * each null template collection here with the other edition's reference; the setters store that
    * reference without copying, so both editions share it. Each fill makes the result true, even
    * when the incoming value is also null. Any exception is wrapped in a ContentException with
    * Reason.EXCEPTION and reported through ReaderManager.reportError instead of being thrown, and
    * the flag computed so far is still returned.
    */
   @Override
   public boolean addContent(final IContent content) {
      boolean isDirty = super.addContent(content);

      try {
         if (content instanceof TemplateEdition) {
            if (getTemplateSections() == null) {
               setTemplateSections(((TemplateEdition) content).templateSections);
               isDirty = true;
            }
            if (getTemplatePullouts() == null) {
               setTemplatePullouts(((TemplateEdition) content).mTemplatePullouts);
               isDirty = true;
            }
            if (getPageBrowserSections() == null) {
               setPageBrowserSections(((TemplateEdition) content).mPageBrowserSections);
               isDirty = true;
            }
         }
      } catch (Exception e) {
         ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
         contentException.setInternalException(e);
         ReaderManager.reportError(contentException);
      }

      return isDirty;
   }

   public long getEpochPubDate() {
      return epochPubDate;
   }

   public void setEpochPubDate(long epochPubDate) {
      this.epochPubDate = epochPubDate;
   }

   public PSConfigEditionRules getEditionRules() {
      return editionRules;
   }

   public void setEditionRules(PSConfigEditionRules editionRules) {
      this.editionRules = editionRules;
   }

   public String getCache() {
      return cache;
   }

   public void setCache(String cache) {
      this.cache = cache;
   }

   public void setTemplatePullouts(List<TemplatePullout> templatePullouts) { mTemplatePullouts = templatePullouts; }

   public List<TemplatePullout> getTemplatePullouts() { return mTemplatePullouts; }

   public SparseArray<String> getPageBrowserSections() {
      return mPageBrowserSections;
   }

   public void setPageBrowserSections(SparseArray<String> pageBrowserSections) {
      mPageBrowserSections = pageBrowserSections;
   }

}
