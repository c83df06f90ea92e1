/*
 * Lists sections as rows in the page browser and marks the one named by selectedSection with an
 * underline and white text. Every position reports view type 1, so getLayout gives the section
 * item layout, and getViewHolder builds a SectionViewHolder that puts the base adapter's click
 * listener on each row. onBindViewHolder passes the section and the current selection to the
 * holder, which tags the row with the section and styles its text. The match is made only at bind
 * time, so a new selectedSection appears once rows are bound again.
 */
package com.sollario.reader_sdk.adapter.reader;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

import java.util.List;

public class SectionPageBrowserAdapter extends BaseRecyclerViewAdapter<ReaderSection, SectionPageBrowserAdapter.SectionViewHolder> {

    private static final String TAG = SectionPageBrowserAdapter.class.getSimpleName();

    public boolean mOrientationLand = false;
    /**
     * This is compared case-insensitively with each section's name when a row is bound. A change
     * shows only after rows are rebound, for example through notifyDataSetChanged.
     */
    public String selectedSection = "";

    /**
     * Only a click listener goes to the base constructor, and the items are set at once so the
     * list has data from creation.
     */
    public SectionPageBrowserAdapter(View.OnClickListener onClick, List<ReaderSection> items){
        super(onClick);

        setItems(items);
    }

    @Override
    public int getLayout(int viewType) {

        if(viewType == 1) {
            return R.layout.pagebrowser_section_item;
        }
        else {
            return R.layout.view_simple_text;
        }
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        try {
            holder.bindDatatoViewHolder(position,mList.get(position), selectedSection);
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    protected SectionViewHolder getViewHolder(View v, int viewType) {
        try {
            if(viewType != 1) {
                return new SectionViewHolder(v, mItemClickListener);
            }
            return new SectionViewHolder(v, mItemClickListener);
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
            return new SectionViewHolder(v, mItemClickListener);
        }
    }

    /**
     * Every row is type 1, so getLayout returns the section item layout for all rows of this
     * adapter.
     */
    @Override
    public int getItemViewType(int position) {

        return 1;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder{

        public TextView sectionText;
        public View.OnClickListener onClickListener;

        /**
         * sectionText is null when the layout has no section_text view, and a null click listener
         * leaves the row without a click handler.
         */
        public SectionViewHolder(View itemView, View.OnClickListener onClick) {
            super(itemView);

            try {
                onClickListener = onClick;
                // Retrieve the widgets.
                sectionText = (TextView) itemView.findViewById(R.id.section_text);

                if(onClickListener != null) {
                    itemView.setOnClickListener(onClickListener);
                }
            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }

        /**
         * Tags the row view with its section so code holding the clicked view can read it back. A
         * name equal to selected ignoring case (for example "Sport" against "sport") is underlined
         * along its full length and shown in white; any other name is plain and gray. A null
         * section or name throws, and the exception is reported.
         */
        public void bindDatatoViewHolder(int position, ReaderSection section ,String selected) {
            try {
                itemView.setTag(R.id.tag_metaItem, section);
                String sectionName = section.name;
                if(sectionName.equalsIgnoreCase(selected)) {
                    SpannableString spannableString = new SpannableString(sectionName);
                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                    if(sectionText != null) {
                        sectionText.setText(spannableString);
                        sectionText.setTextColor(Color.WHITE);
                    }
                } else {
                    sectionText.setText(sectionName);
                    sectionText.setTextColor(ContextCompat.getColor(itemView.getContext(), com.pdftron.pdf.tools.R.color.gray));
                }


            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }
    }
}
