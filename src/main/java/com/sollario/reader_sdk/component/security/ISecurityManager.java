/*
 * Contract for access checks on editions, publications and pages, with callbacks that report an
 * outcome to an ISecurityCheckListener. The allow methods report granted access, and the notify
 * methods report a refusal with its reason.
 */
package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

public interface ISecurityManager {

    void init();

    boolean isLoggedIn();

    boolean isEditionLocked(String editionGuid);

    boolean isPublicationLocked(String publicationGuid);

    boolean isPageLocked(BaseReaderPage page);

    boolean hasAccess(String accessType, String editionGuid, String publicationGuid);


    /**
     * Reports a refused check together with the page index it concerns; the overload below takes
     * no index.
     */
    void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, int pageIndex, ISecurityCheckListener returnListener);

    void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, ISecurityCheckListener returnListener);

    void allowEditionAccess(String editionGuid, ISecurityCheckListener returnListener);

    void allowPageAccess(String publicationGuid, String editionGuid, String pageGuid, ISecurityCheckListener returnListener);
}
