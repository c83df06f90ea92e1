// Stand-in for Flutter's engine (not served): its log, written to Android's.
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

}
