// Stand-in for the Firebase Auth class FirebaseAuth, written from this app's calls, not from the
// vendor's code.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Email/password accounts kept in memory for the life of the process. Every operation completes
 * on the main Looper, like the real tasks: the state changes there, then the task is completed, so
 * getCurrentUser() is up to date when the task's listeners run.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Account {
        final String uid;
        final String email;
        final String password;

        Account(String uid, String email, String password) {
            this.uid = uid;
            this.email = email;
            this.password = password;
        }
    }

    /** Accounts by lower-cased email. */
    private final Map<String, Account> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        INSTANCE.signOutOfAnEndedProcess();
        return INSTANCE;
    }

    /** The application of the process the current user signed in in. */
    private Object process;

    /**
     * The accounts outlive the app's process, as on the server; the signed-in user belongs to the app's
     * data, which a host running several app processes in one JVM (a test runner) starts afresh each time.
     */
    private synchronized void signOutOfAnEndedProcess() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return;
        }
        if (app != null && app != process) {
            currentUser = null;
            process = app;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Fails with FirebaseAuthInvalidUserException for an unknown email, and with
     * FirebaseAuthInvalidCredentialsException for a wrong password. */
    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        requireText(email, "email");
        requireText(password, "password");
        return complete(() -> {
            synchronized (FirebaseAuth.this) {
                Account a = accounts.get(key(email));
                if (a == null) {
                    throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                            "There is no user record corresponding to this identifier. The user may have been deleted.");
                }
                if (!a.password.equals(password)) {
                    throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                            "The password is invalid or the user does not have a password.");
                }
                return signIn(a);
            }
        });
    }

    /** Creates the account and signs it in; fails with FirebaseAuthUserCollisionException if the
     * email is taken. */
    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        requireText(email, "email");
        requireText(password, "password");
        return complete(() -> {
            synchronized (FirebaseAuth.this) {
                if (accounts.containsKey(key(email))) {
                    throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                            "The email address is already in use by another account.");
                }
                Account a = new Account(newUid(), email.trim(), password);
                accounts.put(key(email), a);
                return signIn(a);
            }
        });
    }

    Task<Void> deleteAccount(final FirebaseUser user) {
        return complete(() -> {
            synchronized (FirebaseAuth.this) {
                requireAccount(user);
                accounts.remove(key(user.getEmail()));
                if (currentUser != null && currentUser.getUid().equals(user.getUid())) {
                    currentUser = null;
                }
                return null;
            }
        });
    }

    Task<Void> reauthenticate(final FirebaseUser user, final AuthCredential credential) {
        return complete(() -> {
            synchronized (FirebaseAuth.this) {
                Account a = requireAccount(user);
                if (!key(credential.email).equals(key(a.email))) {
                    throw new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH",
                            "The supplied credentials do not correspond to the previously signed in user.");
                }
                if (!a.password.equals(credential.password)) {
                    throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                            "The password is invalid or the user does not have a password.");
                }
                return null;
            }
        });
    }

    private Account requireAccount(FirebaseUser user) throws FirebaseAuthInvalidUserException {
        Account a = accounts.get(key(user.getEmail()));
        if (a == null || !a.uid.equals(user.getUid())) {
            throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        return a;
    }

    private AuthResult signIn(Account a) {
        final FirebaseUser user = new FirebaseUser(this, a.uid, a.email);
        currentUser = user;
        return () -> user;
    }

    /** Runs work on the main Looper and completes the returned task with its result or failure. */
    private static <T> Task<T> complete(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            try {
                result = work.call();
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            source.setResult(result);
        });
        return source.getTask();
    }

    static void requireText(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null: " + name);
        }
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String newUid() {
        StringBuilder sb = new StringBuilder(28);
        for (int i = 0; i < 28; i++) {
            sb.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return sb.toString();
    }
}
