/*
 * Start menu entry with two constructors. One takes a drawable id and a color; the other takes an
 * image URL. Fields that a constructor does not set stay null or 0, so image is 0 when imageUrl is
 * set.
 */
package com.pc.windows.theme.model;

public class StartMenuApp {
    public String name;
    public String pkg;
    public String infoName;
    public int image;
    public String color;
    public String sectionName;
    public String imageUrl;

    public StartMenuApp( String name, String pkg,String infoName,int image,String color,String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
        this.image = image;
        this.color = color;
        this.sectionName = sectionName;
    }

    public StartMenuApp( String name, String pkg,String imageUrl,String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.imageUrl = imageUrl;
        this.sectionName = sectionName;
    }
}
