/*
 * Pairs a BLE scan result with the name shown for it, and treats two entries as the same device
 * when their show names match.
 */
package com.brilevex.motioncamera.communication.myEvent;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class MyBlueDevice {

    private ScanResult result;
    private String bleShowName;

    public MyBlueDevice(ScanResult result, String bleShowName) {
        this.result = result;
        this.bleShowName = bleShowName;
    }

    public ScanResult getResult() {
        return result;
    }

    public String getBleShowName() {
        return bleShowName;
    }

    /**
     * The scan result is ignored, and a null show name makes an entry equal only to itself, which
     * hashCode matches by falling back to the identity hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (this == obj) {
            return true;
        } else {
            if (obj instanceof MyBlueDevice) {
                MyBlueDevice temp = (MyBlueDevice) obj;
                if (this.bleShowName != null && this.bleShowName.equals(temp.getBleShowName()))
                    return true;
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        return bleShowName != null ? bleShowName.hashCode() : System.identityHashCode(this);
    }
}
