// Stand-in for Flutter's engine (not served): the messenger between native code and Dart, passing
// method calls in-process both ways with no codec.
package io.flutter.plugin.common;

/**
 * Flutter's messenger instead has send and setMessageHandler.
 */
public interface BinaryMessenger {

    /** Native side: the handler that answers Dart's calls on a channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native side: a call to Dart on a channel; result may be null. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result result);
}
