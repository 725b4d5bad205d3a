package com.fg.dieta;

/**
 * A recipe that AlertContent shows.
 */
public class KonstrRecept {
    public String title, text, image;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
