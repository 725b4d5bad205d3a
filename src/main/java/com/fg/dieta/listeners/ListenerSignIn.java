/*
 * Sign-in callback: Google sign-in, email login, and email registration.
 */
package com.fg.dieta.listeners;

public interface ListenerSignIn {

    void SignGoogle();
    void SignEmail(String mail, String password);
    void RegEmail(String mail, String password);
}
