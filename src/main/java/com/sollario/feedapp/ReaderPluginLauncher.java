/*
 * Flutter plugin that opens the reader SDK's popup reader on one article of an edition. On each
 * "openArticleReader" call it first copies the look settings into static fields and the Language
 * labels, then asks the SDK's content manager for the edition. Only when the edition arrives is
 * FlutterPopupsReaderContainerActivity started, with the edition handed over by the courier
 * manager and the article id as an extra. The Dart reply waits for that load and carries the SDK's
 * error if the load fails.
 */
package com.sollario.feedapp;

import android.content.Context;
import android.content.Intent;

import com.sollario.feedapp.activities.FlutterPopupsReaderContainerActivity;
import com.sollario.feedapp.language.Language;
import com.sollario.feedapp.model.toolbar.ToolbarHeader;
import com.sollario.feedapp.model.toolbar.ToolbarTheme;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Opens the reader SDK's popup article reader from Dart ("openArticleReader") and sends what the
 * reader does back to Dart on {@link #channel}. The call's look settings are kept here, where the
 * reader's screens read them.
 */
public class ReaderPluginLauncher implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String CHANNEL_NAME = "ReaderPluginLauncher";

    /**
     * Public and static so sendEvent and other classes can reach Dart; it is null before
     * attachment and after detachment.
     */
    public static MethodChannel channel;
    /**
     * These look settings are replaced together on every call, so a setting Dart leaves out
     * becomes null or false instead of keeping its last value.
     */
    public static String iconFolder;
    public static ToolbarTheme toolbarTheme;
    public static ToolbarHeader articlePopOverHeader;
    public static PSRadiusStyle headerRadius;
    public static PSRadiusStyle footerRadius;
    public static boolean hasFixNavBars;
    public static boolean isDisableHideNavbarOnScrollArticleScreen;

    /**
     * The application context from the binding, used to start the reader activity.
     */
    private Context context;

    /** Sends a reader event to Dart. */
    public static void sendEvent(String name, HashMap<String, String> values) {
        // Events sent while no engine is attached are dropped.
        if (channel != null) {
            // No result callback is passed, so Dart's answer is ignored.
            channel.invokeMethod(name, values);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        context = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("openArticleReader".equals(call.method)) {
            // Settings are applied before the load, so they are in place when the reader activity
            // reads them, and they stay applied even if the load fails.
            applySettings(call);
            // call.argument returns null for a missing key, so a call without editionGuid or
            // articleId passes null on.
            openArticleReader(call.argument("editionGuid"), call.argument("articleId"), result);
        } else {
            result.notImplemented();
        }
    }

    /** Opens the popup reader on the edition's article once the edition and its articles are in. */
    private void openArticleReader(String editionGuid, String articleId, MethodChannel.Result result) {
        ReaderManager manager = ReaderManagerInstance.getInstance();
        // Before the reader's licence check passes there is no content manager.
        if (manager == null || manager.getContentManager() == null) {
            result.error("READER_NOT_READY", "The reader has not started", null);
            return;
        }
        ContentOptions options = new ContentOptions();
        options.pageType = "popup";
        // The load is asynchronous, so the Dart reply is sent only from deliverContent or failed.
        manager.getContentManager().getEdition(editionGuid, options, new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection edition) {
                // The plugin's context is read when the content arrives; it is the application
                // context, so FLAG_ACTIVITY_NEW_TASK is required.
                Intent intent = new Intent(context, FlutterPopupsReaderContainerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The container reads the article to open under "arg_pageId".
                intent.putExtra("arg_pageId", articleId);
                // The edition goes through the courier manager, keyed by editionGuid, instead of
                // being put in the Intent as an extra.
                manager.getCourierManager().passObjectViaIntent(intent, edition, editionGuid);
                context.startActivity(intent);
                result.success(true);
            }

            @Override
            public void failed(ContentException ex) {
                // String.valueOf makes the SDK's error the error code text, so Dart always gets a
                // string, "null" if there is no error value.
                result.error(String.valueOf(ex.getError()), ex.getMessage(), null);
            }
        });
    }

    /** Takes the look settings that the call gives. */
    static void applySettings(MethodCall call) {
        // A missing key gives null; a value of another type makes the assignment throw
        // ClassCastException.
        iconFolder = call.argument("iconFolder");
        Map<?, ?> theme = call.argument("toolbarTheme");
        toolbarTheme = theme != null ? ToolbarTheme.fromMap(theme) : null;
        Map<?, ?> header = call.argument("articlePopOverHeader");
        articlePopOverHeader = header != null ? ToolbarHeader.fromMap(header) : null;
        headerRadius = radius(call.argument("headerRadius"));
        footerRadius = radius(call.argument("footerRadius"));
        // Boolean.TRUE.equals treats a missing, null or non-boolean value as false, so only an
        // explicit true turns the flag on.
        hasFixNavBars = Boolean.TRUE.equals(call.argument("hasFixNavBars"));
        isDisableHideNavbarOnScrollArticleScreen = Boolean.TRUE.equals(call.argument("isDisableHideNavbarOnScrollArticleScreen"));
        Map<?, ?> labels = call.argument("language");
        // Without a language map the labels keep their earlier values; with one, each label
        // missing from it becomes null.
        if (labels != null) {
            Language language = Language.getInstance();
            language.nextArticle = (String) labels.get("nextArticle");
            language.previousArticle = (String) labels.get("previousArticle");
            language.viewAllArticle = (String) labels.get("viewAllArticle");
            language.textToSpeechAudioSaved = (String) labels.get("textToSpeechAudioSaved");
            language.textToSpeechAudioRemoved = (String) labels.get("textToSpeechAudioRemoved");
        }
    }

    /**
     * A missing map gives null, not a zero style; inside a map, each missing corner is 0.
     */
    private static PSRadiusStyle radius(Map<?, ?> map) {
        if (map == null) {
            return null;
        }
        PSRadiusStyle style = new PSRadiusStyle();
        style.topLeft = number(map.get("topLeft"));
        style.topRight = number(map.get("topRight"));
        style.bottomLeft = number(map.get("bottomLeft"));
        style.bottomRight = number(map.get("bottomRight"));
        return style;
    }

    private static int number(Object value) {
        // Dart numbers arrive as Integer, Long or Double, so all are accepted; a double is
        // truncated, so 8.9 gives 8, and anything that isn't a number gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
