// Stand-in for Flutter's engine (not served): the asset look-up of the Flutter loader. Flutter's
// assets lie under flutter_assets/ in the app's assets.
package io.flutter;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }

    public static final class FlutterLoader {
        public String getLookupKeyForAsset(String asset) {
            return "flutter_assets/" + asset;
        }
    }
}
