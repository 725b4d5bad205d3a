// Stand-in for Firebase Authentication: a plain sign-in service with its accounts in memory, one
// per process. Email accounts are created with a password; Google accounts come from the claims
// ("email", "name", "picture") of the ID token in a GoogleAuthProvider credential. Results come
// back as completed Tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts and the current user vanish when the process ends, unlike Firebase, which keeps
 * accounts on its servers and restores the signed-in user on the next start.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** Accounts and passwords by lower-case email. Guarded by this. */
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Any password is accepted here, unlike Firebase, which rejects ones under six characters;
     * errors here are plain Exceptions, not FirebaseAuthException subclasses.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase(Locale.ROOT);
        if (users.containsKey(key)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), email);
        users.put(key, user);
        passwords.put(key, password);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase(Locale.ROOT);
        FirebaseUser user = users.get(key);
        if (user == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!password.equals(passwords.get(key))) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    /** Signs in (creating on first use) the account named by the credential's ID token. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JsonObject claims;
        try {
            // Only the payload is decoded; Firebase also verifies the token's signature and expiry
            // before signing in.
            claims = tokenClaims(credential.idToken);
        } catch (RuntimeException e) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed or has expired.", e));
        }
        String email = claim(claims, "email");
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new Exception("The supplied auth credential has no email."));
        }
        String key = email.toLowerCase(Locale.ROOT);
        FirebaseUser user = users.get(key);
        if (user == null) {
            user = new FirebaseUser(newUid(), email);
            users.put(key, user);
        }
        String name = claim(claims, "name");
        if (name != null) user.displayName = name;
        String picture = claim(claims, "picture");
        if (picture != null) user.photoUrl = picture;
        return signedIn(user);
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /** The payload of a JWT ("header.payload.signature"), base64url-encoded JSON. */
    private static JsonObject tokenClaims(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) throw new IllegalArgumentException("Not a JWT");
        byte[] payload = Base64.getUrlDecoder().decode(parts[1]);
        return new JsonParser().parse(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String claim(JsonObject claims, String name) {
        JsonElement value = claims.get(name);
        if (value == null || !value.isJsonPrimitive()) return null;
        return value.getAsString();
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
