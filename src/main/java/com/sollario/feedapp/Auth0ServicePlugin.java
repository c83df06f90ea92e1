/*
 * Connects a Flutter Dart side to the Auth0 Android SDK over a method channel named "Auth0SDK".
 * Dart calls init, loginWithAuth0, logoutWithAuth0, reauth and two credential checks, and the
 * plugin answers either at once through the call's Result or later by invoking Dart-side methods
 * on the same channel: Auth0LoginSuccess, Auth0LoginFailure, Auth0UserCancelled,
 * Auth0LogoutSuccess and Auth0LogoutFailure. Calls depend on order: engine attach creates the
 * channel, activity attach installs the call handler, a main-looper Handler and the Activity, and
 * "init" builds the Auth0 account, API client and secure credentials manager that login, reauth
 * and the checks use. Asynchronous SDK callbacks post to the main looper before touching the
 * channel, and login here always runs after a web logout completes.
 */
package com.sollario.feedapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.auth0.android.Auth0;
import com.auth0.android.Auth0Exception;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.authentication.storage.CredentialsManager;
import com.auth0.android.authentication.storage.CredentialsManagerException;
import com.auth0.android.authentication.storage.SecureCredentialsManager;
import com.auth0.android.authentication.storage.SharedPreferencesStorage;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.provider.AuthCallback;
import com.auth0.android.provider.VoidCallback;
import com.auth0.android.provider.WebAuthProvider;
import com.auth0.android.result.Credentials;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel and handler are static, so every instance shares them, and any instance's engine
 * detach clears the channel for all of them.
 */
public class Auth0ServicePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Null before engine attach and after engine detach; each outgoing invokeMethod checks for
     * null first.
     */
    public static MethodChannel channel;
    private static final String TAG = "Auth0SDK";
    private static final String CHANNEL_NAME = "Auth0SDK";
    /**
     * SDK callbacks post channel calls through this main-looper handler, because channel calls
     * must run on the platform main thread; while it is null, no event is sent to Dart.
     */
    private static Handler handler;
    private Activity mActivity;
    private EventChannel.EventSink eventSink;
    /**
     * Set to the Activity, not the application context passed to init, and cleared on activity
     * detach, so "init" and the reauth fallback need an attached activity.
     */
    private Context ctx;
    private Auth0 auth0;
    private String clientId;
    private String domain;
    private AuthenticationAPIClient apiClient;
    /**
     * Built only by "init" when both clientId and domain arrive; until then it is null, and the
     * credential methods throw, which onMethodCall reports as an error.
     */
    private SecureCredentialsManager credentialsManager;

    /**
     * Only creates the channel; this instance becomes its handler later in createLauncher, so Dart
     * calls need an attached activity first.
     */
    private void init(BinaryMessenger messenger, Context ctx) {
        channel = new MethodChannel(messenger, CHANNEL_NAME);
    }

    /**
     * Runs on first attach and again on reattach after a configuration change, replacing the
     * Activity used to launch the browser and re-registering this instance as handler.
     */
    private void createLauncher(Activity ctx) {
        channel.setMethodCallHandler(this);
        handler = new Handler(Looper.getMainLooper());
        this.ctx = ctx;
        mActivity = ctx;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        try {
            switch (call.method) {
                // A missing id or domain leaves the earlier account and manager in place but still
                // replies true.
                case "init":
                    clientId = call.argument("auth0clientid");
                    domain = call.argument("auth0domain");
                    if (clientId != null && domain != null) {
                        this.auth0 = new Auth0(clientId, domain);
                        auth0.setOIDCConformant(true);
                        auth0.setLoggingEnabled(false);
                        apiClient = new AuthenticationAPIClient(auth0);
                        // Credentials are kept encrypted in shared preferences, reached through
                        // the current Activity context.
                        credentialsManager = new SecureCredentialsManager(ctx, apiClient, new SharedPreferencesStorage(ctx));
                    }
                    result.success(true);
                    break;
                case "loginWithAuth0": {
                    Log.d("Auth0", "Auth0");
                    String audience = call.argument("auth0audience");
                    String scheme = call.argument("auth0scheme");
                    String domain = call.argument("auth0domain");
                    String clientId = call.argument("auth0clientid");
                    String auth0Issuer = call.argument("auth0Issuer");

                    // No reply goes through result; Dart first gets Auth0LogoutSuccess or
                    // Auth0LogoutFailure, then Auth0LoginSuccess, Auth0LoginFailure or
                    // Auth0UserCancelled if login starts.
                    loginAfterLogout(scheme, audience, auth0Issuer);
                }
                break;
                case "logoutWithAuth0": {
                    String clientId = call.argument("auth0clientid");
                    String domain = call.argument("auth0domain");
                    String scheme = call.argument("auth0scheme");
                    // Without a scheme nothing happens; otherwise the account is rebuilt from the
                    // arguments while the credentials manager stays the one made by init.
                    if (scheme != null) {
                        this.auth0 = new Auth0(clientId, domain);
                        auth0.setOIDCConformant(true);
                        auth0.setLoggingEnabled(false);

                        logout(scheme, null);
                    }
                }
                break;
                case "reauth":
                    // The true reply only means the refresh started; its outcome arrives as
                    // Auth0LoginSuccess carrying fromReauth, or as Auth0LoginFailure.
                    reauthenticate();
                    result.success(true);
                    break;
                case "checkIfValidCredentials":
                    checkValidCredentials(result);
                    break;
                case "hasValidCredentials":
                    hasValidCredentials(result);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Every throwable, including the one from a null credentialsManager before init,
            // becomes an error with a fixed code and the method name as message.
            result.error("IOException encountered", call.method, e);
        }
    }

    /**
     * Replies synchronously with the check as the string "true" or "false" under
     * hasValidCredentials, not as a boolean.
     */
    private void hasValidCredentials(final MethodChannel.Result result) {
        Map<String, Object> credentials = new HashMap<>();
        credentials.put("hasValidCredentials", "" + credentialsManager.hasValidCredentials());
        result.success(credentials);
    }

    /**
     * On success it replies with the tokens and expiresAt in Date.toString() form; both a missing
     * session and a retrieval failure reply with success, hasValidCredentials "false" and an
     * errorMessage, so Dart never receives an error from this path.
     */
    private void checkValidCredentials(final MethodChannel.Result result) {
            if(credentialsManager.hasValidCredentials()) {
                credentialsManager.getCredentials(new BaseCallback<Credentials, CredentialsManagerException>() {
                    @Override
                    public void onSuccess(Credentials credentials) {
                        // Logs only whether tokens exist and the expiry, never the token values.
                        Log.e("REAuth0RefreshToken: "," - "+
                                (credentials.getRefreshToken() != null));
                        Log.e("REAuth0AccessToken:", " - "+
                                (credentials.getAccessToken() != null));
                        Log.e("REAuth0ExpiresIn:", " - "+
                                credentials.getExpiresIn());

                        Map<String, Object> credentialsMap = new HashMap<>();
                        credentialsMap.put("hasValidCredentials", "true");
                        credentialsMap.put("auth0AccessToken", credentials.getAccessToken());
                        credentialsMap.put("auth0IdToken", credentials.getIdToken());
                        credentialsMap.put("auth0RefreshToken", credentials.getRefreshToken());
                        credentialsMap.put("expiresAt", credentials.getExpiresAt().toString());
                        result.success(credentialsMap);
                    }

                    @Override
                    public void onFailure(CredentialsManagerException error) {
                        onInValidCredentialsFound(result, error.getMessage());
                    }

                });
            } else {
                onInValidCredentialsFound(result, "No valid credentials found");
            }
    }

    /**
     * Shared "false" reply for checkValidCredentials, carrying the SDK message or a fixed text.
     */
    private void onInValidCredentialsFound(final MethodChannel.Result result, String errorMessage) {
        Map<String, Object> credentials = new HashMap<>();
        credentials.put("hasValidCredentials", "false");
        credentials.put("errorMessage", errorMessage);
        result.success(credentials);
    }

    /**
     * Clears the browser session first, and starts login only if logout succeeded and both
     * audience and scheme are non-null; after a logout failure the flow ends with the
     * Auth0LogoutFailure event.
     */
    private void loginAfterLogout(final String scheme, final String audience, final String auth0Issuer){
        logout(scheme, new VoidCallback() {
            @Override
            public void onSuccess(Void payload) {
                if(audience != null && scheme != null) {
                    login(scheme, audience, auth0Issuer);
                }
            }

            @Override
            public void onFailure(Auth0Exception error) {
            }
        });
    }

    /**
     * logInCallBack is null when called from logoutWithAuth0; when set, it runs in the same posted
     * task after the Dart event, so the follow-up login starts only after Dart has seen
     * Auth0LogoutSuccess.
     */
    private void logout(String scheme, final VoidCallback logInCallBack) {
        WebAuthProvider.logout(auth0)
            .withScheme(scheme)
            .start(mActivity, new VoidCallback() {
                @Override
                public void onSuccess(final Void payload) {
                    try {
                        // Stored credentials are cleared before Dart is told, so a
                        // hasValidCredentials call made after Auth0LogoutSuccess replies "false".
                        credentialsManager.clearCredentials();
                        // The user has been logged out!
                        if (handler != null) {
                            // With a null handler neither the Dart event nor the follow-up login
                            // happens.
                            handler.post(() -> {
                                try {
                                    if (channel != null)
                                        channel.invokeMethod("Auth0LogoutSuccess", payload);

                                    if(logInCallBack != null) {
                                        logInCallBack.onSuccess(payload);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                }
                @Override
                public void onFailure(@NonNull final Auth0Exception auth0Exception) {
                    Log.e(TAG, auth0Exception.toString());
                    try {
                        if (handler != null) {
                            handler.post(() -> {
                                try {
                                    if (channel != null) {
                                        channel.invokeMethod("Auth0LogoutFailure", auth0Exception.getLocalizedMessage());
                                    }

                                    if(logInCallBack != null)
                                        logInCallBack.onFailure(auth0Exception);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }
                    }catch (Throwable t){
                        t.printStackTrace();
                    }
                }
            });
    }

    private void login(String scheme, String audience, String auth0Issuer) {
        try {
            WebAuthProvider.Builder loginBuilder = WebAuthProvider.login(auth0);

            loginBuilder.withScheme(scheme);
            // offline_access requests a refresh token, which the credentials manager needs to
            // renew sessions in reauthenticate; the remaining scopes are sent as given.
            loginBuilder.withScope("openid profile offline_access email acs_cookie acs_cookie_secure acs_cpn");


            if (audience != null && !audience.equals("")) {
                // The audience is a prefix: "api/" becomes "api/userinfo", so the caller supplies
                // any trailing separator.
                loginBuilder.withAudience(audience + "userinfo");
            }

            if (auth0Issuer != null && !auth0Issuer.equals("")) {
                // Overrides the issuer expected when verifying the ID token, only for a non-empty
                // value.
                loginBuilder.withIdTokenVerificationIssuer(auth0Issuer);
            }

            loginBuilder.start(mActivity, new AuthCallback() {
                @Override
                public void onFailure(@NonNull final Dialog dialog) {
                    Log.d("Auth0SDK", "onFailure");
                }

                @Override
                public void onFailure(final AuthenticationException exception) {
                    Log.d("Auth0SDK", exception.getDescription());
                    // Cancellation is matched by code, ignoring case, and reported as
                    // Auth0UserCancelled; every other failure goes out as Auth0LoginFailure with
                    // the description.
                    if (exception!= null && exception.getCode() != null && exception.getCode().equalsIgnoreCase("a0.authentication_canceled")) {
                        if (handler != null) {
                            handler.post(() -> {
                                try {
                                    if (channel != null) {
                                        channel.invokeMethod("Auth0UserCancelled", exception.getDescription());
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }
                    } else {
                        try {
                            if (handler != null) {
                                handler.post(() -> {
                                    try {
                                        if (channel != null) {
                                            channel.invokeMethod("Auth0LoginFailure", exception.getDescription());
                                        }
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                });
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSuccess(@NonNull final Credentials credentials){
                    Log.d("Auth0SDK", "Success");
                    // Saved before the event is posted, so a checkValidCredentials call made in
                    // response sees the new session.
                    credentialsManager.saveCredentials(credentials);
                    try {
                        if (handler != null) {
                            handler.post(() -> {
                                try {
                                    if (channel != null) {
                                        Map<String, Object> credentialsMap = new HashMap<>();
                                        credentialsMap.put("token", credentials.getIdToken());
                                        credentialsMap.put("accessToken", credentials.getAccessToken());
                                        credentialsMap.put("refreshToken", credentials.getRefreshToken());
                                        // Times travel as strings: expiresAt in Date.toString()
                                        // form, and expiresIn as a Long of seconds, for example
                                        // "86400".
                                        credentialsMap.put("expiresAt", credentials.getExpiresAt().toString());
                                        credentialsMap.put("expiresIn", credentials.getExpiresIn().toString());
                                        channel.invokeMethod("Auth0LoginSuccess", credentialsMap);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * If getCredentials throws a CredentialsManagerException and the device can't use the secure
     * manager, it retries with the plain CredentialsManager over the same shared-preferences
     * storage; other exceptions become Auth0LoginFailure.
     */
    private void reauthenticate() {
        try {
            credentialsManager.getCredentials(new BaseCallback<Credentials, CredentialsManagerException>() {
                @Override
                public void onSuccess(Credentials credentials) {
                    reauthSuccess(credentials);
                }

                @Override
                public void onFailure(CredentialsManagerException error) {
                    Log.e("Auth0SDK", "Auth0 ERROR: " + error.getMessage());
                    reauthFailure(error.getMessage());
                }

            });
        } catch (CredentialsManagerException e) {
            if (e.isDeviceIncompatible()) {
                try {
                    // Built anew on each fallback from apiClient and ctx, so both init and an
                    // attached activity are needed.
                    CredentialsManager inferiorManager = new CredentialsManager(apiClient, new SharedPreferencesStorage(ctx));
                    inferiorManager.getCredentials(new BaseCallback<Credentials, CredentialsManagerException>() {
                        @Override
                        public void onSuccess(Credentials credentials) {
                            reauthSuccess(credentials);
                        }

                        @Override
                        public void onFailure(CredentialsManagerException error) {
                            Log.e("Auth0SDK", "Auth0 ERROR: " + error.getMessage());
                            reauthFailure(error.getMessage());
                        }

                    });
                } catch (Throwable t) {
                    t.printStackTrace();
                    reauthFailure(t.getMessage());
                }

            } else {
                e.printStackTrace();
                reauthFailure(e.getMessage());
            }
        }
    }

    /**
     * Refresh failures use the same Auth0LoginFailure name as browser login, so Dart can't tell
     * them apart by method name.
     */
    private void reauthFailure(final String message) {
        if (handler != null) {
            handler.post(() -> {
                try {
                    if (channel != null) {
                        channel.invokeMethod("Auth0LoginFailure", message);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    private void reauthSuccess(final Credentials credentials){
        // Runs on the SDK's callback thread; only the channel call is posted to the main looper.
        credentialsManager.saveCredentials(credentials);
        Log.d("Auth0SDK", "New credentials successfully saved");
        try {
            if (handler != null) {
                handler.post(() -> {
                    try {
                        if (channel != null) {
                            Map<String, Object> credentialsMap = new HashMap<>();
                            credentialsMap.put("token", credentials.getIdToken());
                            credentialsMap.put("accessToken", credentials.getAccessToken());
                            credentialsMap.put("refreshToken", credentials.getRefreshToken());
                            credentialsMap.put("expiresAt", credentials.getExpiresAt().toString());
                            credentialsMap.put("expiresIn", credentials.getExpiresIn().toString());
                            // fromReauth is the only entry that separates this event from a
                            // browser login's Auth0LoginSuccess.
                            credentialsMap.put("fromReauth", "true");
                            channel.invokeMethod("Auth0LoginSuccess", credentialsMap);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        this.init(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clears the shared static channel; callbacks still pending see null and send nothing.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        this.createLauncher(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // handler and channel stay set, so events still post; only the browser launch context is
        // lost until reattach.
        mActivity = null;
        ctx = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        this.createLauncher(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        mActivity = null;
        ctx = null;
    }
}
