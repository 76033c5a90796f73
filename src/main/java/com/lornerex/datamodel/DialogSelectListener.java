package com.lornerex.datamodel;

/**
 * Reports the grid position picked in a selection dialog.
 */
public interface DialogSelectListener {
    void onSelected(int position);
}
