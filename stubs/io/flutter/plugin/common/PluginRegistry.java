// Stand-in for Flutter's engine (not served): the old plug-in registrar.
package io.flutter.plugin.common;

import android.app.Activity;

public interface PluginRegistry {

    /**
     * Flutter's registrar has more methods.
     */
    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();
    }
}
