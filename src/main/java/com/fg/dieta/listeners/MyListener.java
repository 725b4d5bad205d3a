/*
 * Click callback reporting the position of the clicked item.
 */
package com.fg.dieta.listeners;

public interface MyListener {
    void onclick(int position);
}
