package com.brilevex.motioncamera.communication.myEvent;

/**
 * The camera's battery: capacity in percent and charge "1" when charging, both as text; "-1"
 * until known.
 */
public class BatterycapacityEvent extends BaseModel {
    private String capacity = "-1";
    private String charge = "-1";
    private boolean succeed = true;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
