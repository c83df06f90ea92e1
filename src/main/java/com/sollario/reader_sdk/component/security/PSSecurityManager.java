/*
 * Permissive security manager: every lock check says unlocked and hasAccess always grants, while
 * isLoggedIn always says no. The allow methods report success straight back to the listener. Only
 * the notify methods signal failure, by wrapping the given reason in a ContentException tagged
 * with this class's TAG.
 */
package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class PSSecurityManager extends BaseManager implements ISecurityManager {

    private static final String TAG = "PS_" + PSSecurityManager.class.getSimpleName();


    public PSSecurityManager(IReaderManager next) {
        super(next);
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isLoggedIn() {
        // Reports no logged-in user whatever the state, while the access checks below still grant
        // everything.
        return false;
    }

    @Override
    public boolean isEditionLocked(String editionGuid) {
        return false;
    }

    @Override
    public void allowEditionAccess(String editionGuid, ISecurityCheckListener returnListener) {
        // A null listener is allowed, and the call then has no effect.
        if (returnListener != null) {
            returnListener.success();
        }

    }

    @Override
    public boolean isPublicationLocked(String publicationGuid) {
        return false;
    }

    @Override
    public boolean isPageLocked(BaseReaderPage page) {
        return false;
    }

    @Override
    public boolean hasAccess(String accessType, String editionGuid, String publicationGuid) {
        // Grants any access type for any edition or publication, including null identifiers.
        return true;
    }

    @Override
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, int pageIndex, ISecurityCheckListener returnListener) {
        if (returnListener != null) {
            returnListener.failed(new ContentException(reason, TAG));
        }
    }

    @Override
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, ISecurityCheckListener returnListener) {
        // Passes -1 as the page index when none is known, which the overload above ignores anyway.
        notifyAccessCheckFailure(reason, -1, returnListener);
    }

    @Override
    public void allowPageAccess(String publicationGuid, String editionGuid, String pageGuid, ISecurityCheckListener returnListener) {
        if (returnListener != null) {
            returnListener.success();
        }
    }

}
