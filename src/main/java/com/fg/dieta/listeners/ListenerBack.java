/*
 * Callback pair reporting either a completion message or an error message.
 */
package com.fg.dieta.listeners;

public interface ListenerBack {
    public void back(String message);
    public void error(String msg);
}
