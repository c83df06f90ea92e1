// Stand-in for Flutter's engine (not served): the messenger of one engine. Calls from Dart reach the
// handler that a plug-in set on the channel; calls that native code sends to Dart go to the Dart side
// that is set here (the README's start command and the tests play it).
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    /** What answers native code's calls to Dart. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartSide dartSide;

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result result) {
        if (dartSide != null) {
            dartSide.onMethodCall(channel, call, result);
        } else if (result != null) {
            result.notImplemented();
        }
    }

    /** A call from Dart: false when no handler listens on the channel, as Flutter drops it then. */
    public boolean callNative(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }
}
