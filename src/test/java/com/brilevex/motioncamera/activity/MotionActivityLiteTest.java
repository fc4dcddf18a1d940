package com.brilevex.motioncamera.activity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The same jobs on the Lite camera, whose Wi-Fi name starts with "vmateX". */
@RunWith(RobolectricTestRunner.class)
public class MotionActivityLiteTest extends MotionActivityTest {
    public MotionActivityLiteTest() {
        ssid = "vmateX1234";
    }
}
