package com.brilevex.common.utils;

import static org.junit.Assert.assertEquals;

import com.brilevex.common.codeModel.TrackObject;

import org.junit.Test;

public class NDKTrackerUtilsTest {
    @Test
    public void trackerKeepsTheTargetWhereItWasSet() {
        long handle = NDKTrackerUtils.createEco();
        TrackObject target = new TrackObject();
        target.x = 200f;
        target.y = 120f;
        target.width = 48f;
        target.height = 36f;
        assertEquals(0, NDKTrackerUtils.initEco(handle, null, target));

        TrackObject next = new TrackObject();
        assertEquals(0, NDKTrackerUtils.updateEco(handle, null, next));
        assertEquals(target.toString(), next.toString());
        assertEquals(0, NDKTrackerUtils.destroyEco(handle));
    }
}
