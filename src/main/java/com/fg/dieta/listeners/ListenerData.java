/*
 * Callback delivering a KonstArt list and, separately, an integer index.
 */
package com.fg.dieta.listeners;

import com.fg.dieta.KonstArt;

import java.util.List;

public interface ListenerData {
    void getDataFromFirestore(List<KonstArt> data);
    void LastIndex(int index);
}
