package com.brilevex.common.model;

/**
 * The app-wide EventBus message: an action name and the values that its subscribers read.
 */
public class BroadcastActionEvent {
    private String action;
    private String extra;
    private String extra1;
    private boolean aBoolean;
    private boolean aBoolean1;
    private boolean aBoolean2;
    private int anInt1;
    private int anInt2;
    private int anInt3;
    private int anInt4;
    private int anInt5;
    private int anInt6;
    private int anInt7;
    private int anInt8;

    public BroadcastActionEvent(String action) {
        this.action = action;
    }

    public BroadcastActionEvent(String action, boolean aBoolean) {
        this.action = action;
        this.aBoolean = aBoolean;
    }

    public BroadcastActionEvent(String action, int anInt1) {
        this.action = action;
        this.anInt1 = anInt1;
    }

    public BroadcastActionEvent(String action, String extra) {
        this.action = action;
        this.extra = extra;
    }

    public BroadcastActionEvent(String action, int anInt1, boolean aBoolean) {
        this.action = action;
        this.anInt1 = anInt1;
        this.aBoolean = aBoolean;
    }

    public BroadcastActionEvent(String action, String extra, boolean aBoolean) {
        this.action = action;
        this.extra = extra;
        this.aBoolean = aBoolean;
    }

    public BroadcastActionEvent(String action, boolean aBoolean, boolean aBoolean1) {
        this.action = action;
        this.aBoolean = aBoolean;
        this.aBoolean1 = aBoolean1;
    }

    public BroadcastActionEvent(String action, int anInt1, int anInt2) {
        this.action = action;
        this.anInt1 = anInt1;
        this.anInt2 = anInt2;
    }

    public BroadcastActionEvent(String action, String extra, String extra1) {
        this.action = action;
        this.extra = extra;
        this.extra1 = extra1;
    }

    public BroadcastActionEvent(String action, boolean aBoolean, boolean aBoolean1, boolean aBoolean2) {
        this.action = action;
        this.aBoolean = aBoolean;
        this.aBoolean1 = aBoolean1;
        this.aBoolean2 = aBoolean2;
    }

    public BroadcastActionEvent(String action, int anInt1, int anInt2, boolean aBoolean) {
        this.action = action;
        this.anInt1 = anInt1;
        this.anInt2 = anInt2;
        this.aBoolean = aBoolean;
    }

    public BroadcastActionEvent(String action, int anInt1, int anInt2, boolean aBoolean, boolean aBoolean1) {
        this.action = action;
        this.anInt1 = anInt1;
        this.anInt2 = anInt2;
        this.aBoolean = aBoolean;
        this.aBoolean1 = aBoolean1;
    }

    public BroadcastActionEvent(String action, boolean aBoolean, boolean aBoolean1, boolean aBoolean2, String extra) {
        this.action = action;
        this.aBoolean = aBoolean;
        this.aBoolean1 = aBoolean1;
        this.aBoolean2 = aBoolean2;
        this.extra = extra;
    }

    public BroadcastActionEvent(String action, boolean aBoolean, boolean aBoolean1, boolean aBoolean2, String extra, String extra1) {
        this.action = action;
        this.aBoolean = aBoolean;
        this.aBoolean1 = aBoolean1;
        this.aBoolean2 = aBoolean2;
        this.extra = extra;
        this.extra1 = extra1;
    }

    public BroadcastActionEvent(String action, int anInt1, int anInt2, int anInt3, int anInt4, int anInt5, int anInt6, int anInt7, int anInt8) {
        this.action = action;
        this.anInt1 = anInt1;
        this.anInt2 = anInt2;
        this.anInt3 = anInt3;
        this.anInt4 = anInt4;
        this.anInt5 = anInt5;
        this.anInt6 = anInt6;
        this.anInt7 = anInt7;
        this.anInt8 = anInt8;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isaBoolean() {
        return aBoolean;
    }

    public boolean isaBoolean1() {
        return aBoolean1;
    }

    public boolean isaBoolean2() {
        return aBoolean2;
    }

    public int getAnInt1() {
        return anInt1;
    }

    public int getAnInt2() {
        return anInt2;
    }

    public int getAnInt3() {
        return anInt3;
    }

    public int getAnInt4() {
        return anInt4;
    }

    public int getAnInt5() {
        return anInt5;
    }

    public int getAnInt6() {
        return anInt6;
    }

    public int getAnInt7() {
        return anInt7;
    }

    public int getAnInt8() {
        return anInt8;
    }
}
