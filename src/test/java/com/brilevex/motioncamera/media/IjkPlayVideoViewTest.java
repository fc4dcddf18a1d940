package com.brilevex.motioncamera.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkPlayVideoViewTest {
    @Test
    public void clipPlaysFromPreparedToCompletion() {
        Uri clip = Uri.parse("file:///sdcard/Vmate/VID_1.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip, null),
                new ShadowMediaPlayer.MediaInfo(4000, 100));
        final List<String> events = new ArrayList<>();
        final IjkPlayVideoView view = new IjkPlayVideoView(RuntimeEnvironment.getApplication());
        view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer mp) {
                events.add("prepared " + view.getDuration());
            }
        });
        view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp) {
                events.add("completed");
            }
        });
        view.setVideoURI(clip);
        view.start();
        assertFalse(view.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(view.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[prepared 4000, completed]", events.toString());
        assertFalse(view.isPlaying());
    }
}
