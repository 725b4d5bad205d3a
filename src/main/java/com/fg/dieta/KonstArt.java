/*
 * Holds one article for Firestore's object mapper, which reads and writes documents through these
 * public fields and bean accessors, so a field's name is its key in the stored document. The tests
 * write these objects straight into the article collection and users' like collections, and read
 * back title, txt, category, like, view and lsImg.
 */
package com.fg.dieta;

import java.util.Map;

/**
 * An article of the "article" collection; Firestore maps it to and from documents by its fields.
 */
public class KonstArt {
    public int id;
    public String title, txt, image, rub, autor, category;
    public long time;
    public int like, view, isfav;
    /**
     * Picture URIs keyed "1", "2" and so on; the tests read the first picture with get("1") and
     * count pictures with size().
     */
    public Map<String, Object> lsImg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getView() {
        return view;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRub(String rub) {
        this.rub = rub;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public Map<String, Object> getLsImg() {
        return lsImg;
    }

    public void setLsImg(Map<String, Object> lsImg) {
        this.lsImg = lsImg;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }
}
