package com.brilevex.play.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app as Android would, under Robolectric, for -Dseconds (default 30), joined to
 * the Wi-Fi -Dssid. Not a test: `mvn -Pstart test` runs it alone (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        long seconds = Long.getLong("seconds", 30);
        AndroidHost host = new AndroidHost(System.getProperty("ssid", "CAMERA-000000"))
                .screens(new File("target/screens"));
        host.launch();
        host.run(seconds * 1000);
        System.out.println("host: stopped after " + seconds + " s");
    }
}
