// Stand-in for Flutter's engine (not served): only the event sink type that the plugins name.
package io.flutter.plugin.common;

public final class EventChannel {

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    /**
     * Private here; Flutter's EventChannel is constructible.
     */
    private EventChannel() {
    }
}
