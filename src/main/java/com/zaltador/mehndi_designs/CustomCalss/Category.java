/*
 * Plain holder pairing a name with a list of integers for its images; both fields stay null until
 * they are set.
 */
package com.zaltador.mehndi_designs.CustomCalss;

import java.util.ArrayList;

public class Category {
    private String name;
    private ArrayList<Integer> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Integer> getImages() {
        return images;
    }

    public void setImages(ArrayList<Integer> images) {
        this.images = images;
    }
}
