/*
 * Holds the items of a navigation bar in three independent lists, for left, middle and right. It
 * counts the items across all three and collects their image references in left, middle, right
 * order.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PSConfigNavigationBarItems implements Serializable {
    private final static String TAG = PSConfigNavigationBarItems.class.getSimpleName();

    public List<IConfigItem> left;
    public List<IConfigItem> middle;
    public List<IConfigItem> right;

    /**
     * Adds up the sizes and treats a null list as zero. Example: left has 2 items, middle is null
     * and right has 3, so the count is 5.
     */
    public int getItemCount() {
        int count = 0;

        if (left != null) {
            count += left.size();
        }

        if (middle != null) {
            count += middle.size();
        }

        if (right != null) {
            count += right.size();
        }

        return count;
    }

    public List<IConfigItem> getLeft() {
        return left;
    }

    public void setLeft(List<IConfigItem> left) {
        this.left = left;
    }

    public List<IConfigItem> getMiddle() {
        return middle;
    }

    public void setMiddle(List<IConfigItem> middle) {
        this.middle = middle;
    }

    public List<IConfigItem> getRight() {
        return right;
    }

    public void setRight(List<IConfigItem> right) {
        this.right = right;
    }

    /**
     * Each list is visited through its getter, and a null list or a null item result is skipped.
     * If any item throws, the whole result becomes null rather than a partial list, because the
     * partial list is built inside the try block.
     */
    public ArrayList<String> getCachableImages() {
        try{
            ArrayList<String> images = new ArrayList<String>();

            List<IConfigItem> left = this.getLeft();
            if (left != null) {
                for (IConfigItem item : left) {
                    ArrayList<String> itemImages = item.getCachableImages();
                    if (itemImages != null) {
                        images.addAll(itemImages);
                    }
                }
            }

            List<IConfigItem> middle = this.getMiddle();
            if (middle != null) {
                for (IConfigItem item : middle) {
                    ArrayList<String> itemImages = item.getCachableImages();
                    if (itemImages != null) {
                        images.addAll(itemImages);
                    }
                }
            }

            List<IConfigItem> right = this.getRight();
            if (right != null) {
                for (IConfigItem item : right) {
                    ArrayList<String> itemImages = item.getCachableImages();
                    if (itemImages != null) {
                        images.addAll(itemImages);
                    }
                }
            }

            images.trimToSize();
            return images;
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return null;
    }
}
