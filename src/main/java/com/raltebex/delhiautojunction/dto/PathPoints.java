/*
 * Wraps a single list of SlotPoints, held by reference and null until set.
 */
package com.raltebex.delhiautojunction.dto;

import java.util.ArrayList;

public class PathPoints {
    /**
     * The getter returns this same list, so changes made through it show up here.
     */
    private ArrayList<SlotPoints> slotPoints;

    public ArrayList<SlotPoints> getSlotPoints() {
        return slotPoints;
    }

    public void setSlotPoints(ArrayList<SlotPoints> slotPoints) {
        this.slotPoints = slotPoints;
    }
}
