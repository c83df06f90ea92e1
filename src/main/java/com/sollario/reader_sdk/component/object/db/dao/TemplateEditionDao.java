/*
 * Binds the shared PageCollectionDao behaviour to TemplateEdition, supplying the entity's simple
 * class name as the table name and passing live edition lookups unchanged to the base class.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

@Dao
public abstract class TemplateEditionDao extends PageCollectionDao<TemplateEdition> {
    private static final String TAG = "PS_" + TemplateEditionDao.class.getSimpleName();

    @Override
    public LiveData<TemplateEdition> getLiveEdition(final String editionGuid) {
        return super.getLiveEdition(editionGuid);
    }

    @Override
    protected String getTableName() {
        return TemplateEdition.class.getSimpleName();
    }
}
