/*
 * Holds six display-orientation settings: the front flag, degress, display location, display type
 * and horizontal and vertical flip flags. The constructor sets all of them at once, and setters
 * can change each one later. Nothing is checked or derived, and toString prints every field.
 */
package com.brilevex.common.codeModel.encoder;

public class DisplayRotation {

    private boolean isFront;
    private int degress;
    private int displayLocation;
    private int displayType;
    private boolean flipH;
    private boolean flipV;

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean front) {
        isFront = front;
    }

    public int getDegress() {
        return degress;
    }

    public void setDegress(int degress) {
        this.degress = degress;
    }

    public int getDisplayLocation() {
        return displayLocation;
    }

    public void setDisplayLocation(int displayLocation) {
        this.displayLocation = displayLocation;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public boolean isFlipH() {
        return flipH;
    }

    public void setFlipH(boolean flipH) {
        this.flipH = flipH;
    }

    public boolean isFlipV() {
        return flipV;
    }

    public void setFlipV(boolean flipV) {
        this.flipV = flipV;
    }

    /**
     * Stores every argument as given; no value is normalised, so a degress of 450 stays 450.
     */
    public DisplayRotation(boolean isFront, int degress, int displayLocation, int displayType, boolean flipH, boolean flipV){

        this.isFront = isFront;
        this.degress = degress;
        this.displayLocation = displayLocation;
        this.displayType = displayType;
        this.flipH = flipH;
        this.flipV = flipV;
    }

    @Override
    public String toString() {
        return "DisplayRotation{" +
                "isFront=" + isFront +
                ", degress=" + degress +
                ", displayLocation=" + displayLocation +
                ", displayType=" + displayType +
                ", flipH=" + flipH +
                ", flipV=" + flipV +
                '}';
    }
}
