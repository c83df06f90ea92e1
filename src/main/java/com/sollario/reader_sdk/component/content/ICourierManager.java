/*
 * Declares how an object is placed in a Bundle or an Intent and taken back out. Each pass method
 * comes with a single key or with separate data and courier keys, and each obtain method comes
 * with or without a courier key.
 */
package com.sollario.reader_sdk.component.content;

import android.content.Intent;
import android.os.Bundle;

public interface ICourierManager {
    void passObjectViaBundle(Bundle transport, Object packageItem, String packageKey);

    void passObjectViaBundle(Bundle transport, Object packageItem, String dataKey, String courierKey);

    void passObjectViaIntent(Intent transport, Object packageItem, String packageKey);

    void passObjectViaIntent(Intent transport, Object packageItem, String dataKey, String courierKey);

    Object obtainObjectFromBundle(Bundle transport);

    Object obtainObjectFromBundle(Bundle transport, String courierKey);

    Object obtainObjectFromIntent(Intent transport);

    Object obtainObjectFromIntent(Intent transport, String courierKey);
}

