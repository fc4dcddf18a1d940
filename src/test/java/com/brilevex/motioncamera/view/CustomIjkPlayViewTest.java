/*
 * Plays a registered clip through the video view on Robolectric's fake media player and clock.
 * Each listener callback is recorded by name. The main looper is then advanced in two steps to
 * check that preparation is reported before the clip ends and completion only after it.
 */
package com.brilevex.motioncamera.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomIjkPlayViewTest {
    @Test
    public void clipPlaysFromPreparedToCompletion() {
        String clip = "/sdcard/Vmate/S_VID_0001.mp4";
        // Registers the clip with the fake player as 4000 ms long with a 100 ms preparation delay,
        // keyed by the data source built from the application and the parsed path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(clip), null),
                new ShadowMediaPlayer.MediaInfo(4000, 100));
        final List<String> events = new ArrayList<>();
        CustomIjkPlayView view = new CustomIjkPlayView(RuntimeEnvironment.getApplication());
        view.setPlayLisener(new CustomIjkPlayView.PlayLisener() {
            public void videoPlayComplete(CustomIjkPlayView v) { events.add("complete"); }
            public void videoPlayError(CustomIjkPlayView v) { events.add("error"); }
            public void videoPausePlay(CustomIjkPlayView v, boolean press) { events.add("pause"); }
            public void videoResumePlay(CustomIjkPlayView v) { events.add("resume"); }
            public void onPrepared(CustomIjkPlayView v) { events.add("prepared"); }
            public void videoViewClick(boolean paused, boolean shown, boolean userClick) { }
            public void clickThumail() { }
        });
        view.setPlayUrl(clip, 4000);
        view.startPlay(true);

        // 2000 ms is past the 100 ms preparation but short of the 4000 ms length, so only prepared
        // may have fired; comparing the whole list also rules out error, pause or resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("[prepared]", events.toString());
        // Another 2500 ms brings the clock to 4500 ms, past the clip's end, so completion must
        // follow preparation exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("[prepared, complete]", events.toString());
    }
}
