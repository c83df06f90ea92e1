/*
 * Drives the Auth0 channel through sign-in, with the test playing the browser. loginWithAuth0
 * first sends the user to the logout page, and it opens the authorize page only when that redirect
 * comes back. One test checks those two launched intents. One runs both pages against a local
 * SignInServer and compares what Dart was told with the saved credentials. The last checks the
 * answers when nothing is saved, or when init had no domain.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.auth0.android.provider.AuthenticationActivity;
import com.auth0.android.provider.WebAuthProvider;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.signinserver.SignInServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Auth0ServicePluginTest {

    /**
     * Pairs the arguments as key then value: args("a", "1", "b", "2") gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> args(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void loginLogsOutInTheBrowserThenOpensTheLogin() {
        AppHost host = AppHost.start();
        host.call("Auth0SDK", "init", args("auth0clientid", "cid", "auth0domain", "example.auth0.com"));

        host.call("Auth0SDK", "loginWithAuth0", args("auth0clientid", "cid", "auth0domain", "example.auth0.com",
                "auth0scheme", "demo", "auth0audience", "https://api.example.com/"));
        // Taking the next started activity consumes it, so the later call sees the login intent
        // that follows this logout intent.
        Intent logout = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getExtras().get("com.auth0.android.EXTRA_AUTHORIZE_URI").toString()
                .startsWith("https://example.auth0.com/v2/logout"));

        // The browser comes back from the logout page.
        WebAuthProvider.resume(new Intent(Intent.ACTION_VIEW,
                Uri.parse("demo://example.auth0.com/android/com.sollario.feedapp/callback")));
        // Idling lets the resumed logout finish on the main looper before Dart's calls and the
        // next activity are checked.
        AppHost.idle();
        assertEquals("[Auth0SDK Auth0LogoutSuccess]", host.toDart.toString());
        String login = shadowOf(host.activity).getNextStartedActivity().getExtras()
                .get("com.auth0.android.EXTRA_AUTHORIZE_URI").toString();
        assertTrue(login, login.startsWith("https://example.auth0.com/authorize"));
        // The audience sent is the given one with userinfo appended, shown URL-encoded.
        assertTrue(login, login.contains("audience=https%3A%2F%2Fapi.example.com%2Fuserinfo"));
    }

    @Test
    public void signInThroughTheBrowserSavesTheCredentials() throws Exception {
        // The server is given the same client id that init uses, and its URL serves as the Auth0
        // domain.
        SignInServer server = new SignInServer("cid", 0).start();
        try {
            AppHost host = AppHost.start();
            host.call("Auth0SDK", "init", args("auth0clientid", "cid", "auth0domain", server.getUrl()));
            host.call("Auth0SDK", "loginWithAuth0", args("auth0clientid", "cid", "auth0domain", server.getUrl(),
                    "auth0scheme", "demo", "auth0audience", server.getUrl() + "/"));
            browse(host); // the logout page
            browse(host); // the sign-in page

            // Polled for, since the success call may arrive after browse returns.
            assertTrue(ReaderHost.waitFor(() -> host.toDart.contains("Auth0SDK Auth0LoginSuccess")));
            // The test takes the last recorded call as the success call. toDartCalls runs in step
            // with toDart, so the same index gives that call's arguments.
            Map<String, Object> login = (Map<String, Object>) host.toDartCalls.get(host.toDart.size() - 1).arguments;
            Map<String, Object> saved = (Map<String, Object>) host.call("Auth0SDK", "checkIfValidCredentials", null).value;
            // Validity comes back as the string true, and each token and the expiry must equal
            // what Dart got on login.
            assertEquals("true", saved.get("hasValidCredentials"));
            assertEquals(login.get("token"), saved.get("auth0IdToken"));
            assertEquals(login.get("accessToken"), saved.get("auth0AccessToken"));
            assertEquals(login.get("refreshToken"), saved.get("auth0RefreshToken"));
            assertEquals(login.get("expiresAt"), saved.get("expiresAt"));
            assertEquals(args("hasValidCredentials", "true"), host.call("Auth0SDK", "hasValidCredentials", null).value);
        } finally {
            server.stop();
        }
    }

    /**
     * Plays the browser for the page that the app's AuthenticationActivity opens: it loads the page and
     * sends the app the intent of the page's redirect, which the activity taking it hands back.
     */
    private static void browse(AppHost host) throws Exception {
        // Each browse takes the next intent the app started, so the pages are handled one at a
        // time in the order the app launched them.
        ActivityController<AuthenticationActivity> authentication = Robolectric.buildActivity(
                AuthenticationActivity.class, shadowOf(host.activity).getNextStartedActivity()).setup();
        // Waits until the activity has sent its browser intent. Pausing and stopping it then
        // matches the app being left for the browser.
        assertTrue(ReaderHost.waitFor(() -> shadowOf(authentication.get()).peekNextStartedActivity() != null));
        authentication.pause().stop();
        String page = shadowOf(authentication.get()).getNextStartedActivity().getDataString();
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the Location header holds the page's redirect back into
        // the app. The test sends that redirect as a browsable view intent, as a browser would.
        // Reading the header sends the request.
        connection.setInstanceFollowRedirects(false);
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The app's manifest decides which activity takes that redirect. Once set up, that
        // activity starts the intent meant for AuthenticationActivity.
        String taker = host.activity.getPackageManager().resolveActivity(back, 0).activityInfo.name;
        Activity redirect = Robolectric.buildActivity(Class.forName(taker).asSubclass(Activity.class), back).setup().get();
        // Delivering that intent and bringing the activity back to the front completes the page,
        // as returning from the browser does.
        authentication.newIntent(shadowOf(redirect).getNextStartedActivity()).restart().resume();
        AppHost.idle();
    }

    @Test
    public void credentialChecksWithoutSavedCredentialsOrInit() {
        AppHost host = AppHost.start();
        host.call("Auth0SDK", "init", args("auth0clientid", "cid", "auth0domain", "example.auth0.com"));
        // With init done but nothing saved, both checks answer false, and checkIfValidCredentials
        // adds its message.
        assertEquals(args("hasValidCredentials", "false"), host.call("Auth0SDK", "hasValidCredentials", null).value);
        assertEquals(args("hasValidCredentials", "false", "errorMessage", "No valid credentials found"),
                host.call("Auth0SDK", "checkIfValidCredentials", null).value);
        // reauth answers true right away. Its failure reaches Dart as a separate call, seen after
        // idling.
        assertEquals(true, host.call("Auth0SDK", "reauth", null).value);
        AppHost.idle();
        assertTrue(host.toDart.toString(), host.toDart.contains("Auth0SDK Auth0LoginFailure"));

        // Without a domain, init builds no credentials manager: later checks answer with an error.
        AppHost fresh = AppHost.start();
        assertEquals(true, fresh.call("Auth0SDK", "init", args("auth0clientid", "cid")).value);
        // The check answers with this error code instead of a value.
        assertEquals("IOException encountered", fresh.call("Auth0SDK", "hasValidCredentials", null).errorCode);
    }
}
