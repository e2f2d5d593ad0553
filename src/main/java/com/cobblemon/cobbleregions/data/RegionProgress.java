/*
 * Mutable holder for one player's cap index in one region, starting at zero unless given.
 */
package com.cobblemon.cobbleregions.data;

public class RegionProgress {
    private int capIndex;

    public RegionProgress() {
        this(0);
    }

    public RegionProgress(int capIndex) {
        this.capIndex = capIndex;
    }

    public int getCapIndex() {
        return capIndex;
    }

    public void setCapIndex(int capIndex) {
        this.capIndex = capIndex;
    }
}
