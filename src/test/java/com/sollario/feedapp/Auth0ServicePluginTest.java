package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.auth0.android.provider.AuthenticationActivity;
import com.auth0.android.provider.WebAuthProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Auth0ServicePluginTest {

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
        Intent logout = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getExtras().get("com.auth0.android.EXTRA_AUTHORIZE_URI").toString()
                .startsWith("https://example.auth0.com/v2/logout"));

        // The browser comes back from the logout page.
        WebAuthProvider.resume(new Intent(Intent.ACTION_VIEW,
                Uri.parse("demo://example.auth0.com/android/com.sollario.feedapp/callback")));
        AppHost.idle();
        assertEquals("[Auth0SDK Auth0LogoutSuccess]", host.toDart.toString());
        String login = shadowOf(host.activity).getNextStartedActivity().getExtras()
                .get("com.auth0.android.EXTRA_AUTHORIZE_URI").toString();
        assertTrue(login, login.startsWith("https://example.auth0.com/authorize"));
        assertTrue(login, login.contains("audience=https%3A%2F%2Fapi.example.com%2Fuserinfo"));
    }

    @Test
    public void credentialChecksWithoutSavedCredentialsOrInit() {
        AppHost host = AppHost.start();
        host.call("Auth0SDK", "init", args("auth0clientid", "cid", "auth0domain", "example.auth0.com"));
        assertEquals(args("hasValidCredentials", "false"), host.call("Auth0SDK", "hasValidCredentials", null).value);
        assertEquals(args("hasValidCredentials", "false", "errorMessage", "No valid credentials found"),
                host.call("Auth0SDK", "checkIfValidCredentials", null).value);

        // Without a domain, init builds no credentials manager: later checks answer with an error.
        AppHost fresh = AppHost.start();
        assertEquals(true, fresh.call("Auth0SDK", "init", args("auth0clientid", "cid")).value);
        assertEquals("IOException encountered", fresh.call("Auth0SDK", "hasValidCredentials", null).errorCode);
    }
}
