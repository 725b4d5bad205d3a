package com.adroitandroid.chipcloud;

/**
 * Stand-in for ChipCloud's selection listener: told the index of the chip a user selects or
 * deselects.
 */
public interface a {
    void chipSelected(int index);

    void chipDeselected(int index);
}
