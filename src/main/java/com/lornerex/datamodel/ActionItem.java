/*
 * Describes one selectable action: an integer action code, a display name, an icon, a checked flag
 * held as an int and an optional package name. Identity rests on the action code alone, which
 * equals and hashCode both use, so hash-based collections key items by code.
 */
package com.lornerex.datamodel;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ActionItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts at 1; only the four- and five-argument constructors or setChecked change it.
     */
    private int isChecked = 1;
    private int action;
    private String actionName;
    private Drawable icon;
    /**
     * Stays null unless the five-argument constructor or setPackageName sets it.
     */
    private String packageName;

    public ActionItem(int action, String actionName, Drawable menuIcon) {
        this.action = action;
        this.actionName = actionName;
        this.icon = menuIcon;

    }

    public ActionItem(int action, String actionName, Drawable menuIcon, int isChecked) {
        this.action = action;
        this.actionName = actionName;
        this.icon = menuIcon;
        this.isChecked = isChecked;
    }

    public ActionItem(int action, String actionName, Drawable menuIcon, int isChecked,
                      String packageName) {
        this.action = action;
        this.actionName = actionName;
        this.icon = menuIcon;
        this.isChecked = isChecked;
        this.packageName = packageName;
    }

    /**
     * Compares only the action code; for example, two items with code 3 but different names are
     * equal, and a HashSet keeps only one of them.
     */
    public boolean equals(Object obj) {
        return this.action == ((ActionItem) obj).getAction();
    }

    public int getAction() {
        return this.action;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.actionName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Returns the action code itself, matching equals, so equal items share a hash.
     */
    public int hashCode() {
        return this.action;
    }

    public int isChecked() {
        return this.isChecked;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String actionName) {
        this.actionName = actionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
