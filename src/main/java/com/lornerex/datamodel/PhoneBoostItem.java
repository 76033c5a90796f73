package com.lornerex.datamodel;

import android.graphics.drawable.Drawable;

/**
 * A running app found by the phone boost scan, with its memory in bytes. Checked items are killed
 * by Clean.
 */
public class PhoneBoostItem {
    private String name;
    private Drawable image;
    private long size;
    private boolean check;
    private String packageName;

    public PhoneBoostItem(String name, Drawable image, long size, boolean check, String packageName) {
        this.name = name;
        this.image = image;
        this.size = size;
        this.check = check;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getImage() {
        return image;
    }

    public long getSize() {
        return size;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getPackageName() {
        return packageName;
    }
}
