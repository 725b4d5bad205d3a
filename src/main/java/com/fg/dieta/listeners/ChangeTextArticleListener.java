/*
 * Callback handing one KonstArt article to its save method.
 */
package com.fg.dieta.listeners;

import com.fg.dieta.KonstArt;

public interface ChangeTextArticleListener {
    void save(KonstArt article);
}
