/*
 * Checks the album screens against photos and videos written to external storage, where
 * AndroidHost's media index lists them. One test covers the works grid grouped by day, with tap,
 * selection, share and delete; the others cover the full-screen media pager, with swiping, zoom,
 * the details panel, deletion and video playback. Before each test photosOnThePhone writes three
 * JPEGs with set modification times and subscribes the test to the default EventBus, whose events
 * set listed and fill deleted. Loading and deleting finish later, so tests poll with waitFor,
 * which alternates short sleeps with draining the main looper. The helpers find grid positions and
 * the pager by their content instead of by fixed indexes.
 */
package com.brilevex.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.common.view.MyTrustyGridGridView;
import com.brilevex.common.view.photoview.PhotoView;
import com.brilevex.motioncamera.activity.MediaActivity;
import com.brilevex.motioncamera.adapter.MediaPagerAdapter;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.communication.myEvent.DelectAlbumItemEvent;
import com.brilevex.motioncamera.media.IjkPlayVideoView;
import com.brilevex.motioncamera.view.CustomIjkPlayView;
import com.brilevex.play.R;
import com.brilevex.play.host.AndroidHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyWorksAndMediaTest {
    /**
     * The three photo files, newest first: IMG_0 now, IMG_1 a minute earlier, IMG_2 two days
     * earlier.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Each deletion result posted on the bus is appended here.
     */
    public final List<DelectAlbumItemEvent> deleted = new ArrayList<>();
    /**
     * Becomes true when the app reports its local files loaded and is not reset within a test.
     */
    private boolean listed;

    @Subscribe
    public void on(DelectAlbumItemEvent event) {
        deleted.add(event);
    }

    @Subscribe
    public void on(BroadcastActionEvent event) {
        // The |= keeps listed true once the action has been seen, whatever actions follow it.
        listed |= "action_loacal_file_load_complete".equals(event.getAction());
    }

    /** Three photos on this phone: two taken today, one two days ago. */
    @Before
    public void photosOnThePhone() throws Exception {
        // Only the constructor's effects matter here: it points external storage at the phone
        // folder and installs the media index, and the instance is not kept.
        new AndroidHost("home"); // the phone, whose media index lists them
        File dir = new File(Environment.getExternalStorageDirectory(), UrlUtils.FOLDER_PREFIX);
        dir.mkdirs();
        long today = System.currentTimeMillis();
        // Two days back is 2 * 24 * 3600 * 1000 = 172800000 ms.
        long[] times = {today, today - 60000, today - 2 * 24 * 3600 * 1000L};
        // The singleton list keeps entries from earlier tests, so it is cleared and the counts
        // below start from this test's files.
        MediaFileUtils.getInstance().getLocalfileInfoloList().clear();
        for (int i = 0; i < times.length; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A blank 40x30 bitmap compressed as JPEG gives each file real image content.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // Set after the stream closes, because writing the file updates its modification time.
            f.setLastModified(times[i]);
            files.add(f);
        }
        EventBus.getDefault().register(this);
    }

    /** The phone's media as the app lists them (its home page asks for them when it opens). */
    private void listPhoneMedia() throws Exception {
        // Starts the app's scan of the phone's media and waits for its completion action.
        MediaFileUtils.getInstance().getLoacalFileInfo(RuntimeEnvironment.getApplication());
        waitFor(() -> listed);
    }

    @After
    public void stop() {
        // Removes this instance from the shared bus so later tests' events do not reach its lists.
        EventBus.getDefault().unregister(this);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of a 10 ms sleep and a drained main looper, about two seconds; it
        // stops as soon as the condition holds, and the final assert fails the test if it never
        // did.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Grid position of the adapter item at index (the grid adds header and padding cells). */
    private static int gridPosition(MyTrustyGridGridView grid, int index) {
        ListAdapter adapter = grid.getAdapter();
        // Skips disabled positions, which are the header and padding cells, and returns the first
        // enabled position whose item equals the boxed index.
        for (int p = 0; p < adapter.getCount(); p++)
            if (adapter.isEnabled(p) && Integer.valueOf(index).equals(adapter.getItem(p))) return p;
        throw new AssertionError("no item " + index);
    }

    @Test
    public void myWorksByDaySelectShareAndDelete() throws Exception {
        MyWorksActivity works = Robolectric.setupActivity(MyWorksActivity.class);
        // Opening the screen starts the media listing; waiting for its completion action lets the
        // grid hold all three photos.
        waitFor(() -> listed); // it asks the phone's media index
        MyTrustyGridGridView grid = works.findViewById(R.id.ablumgridview);
        // Measured and laid out by hand at 1080x1920 so the grid creates the child views that are
        // counted below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // one date header per day (the hidden trailing cell of the adapter gets its own)
        int headers = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView header = grid.getChildAt(i).findViewById(R.id.tv_time_header);
            // Counts only cells that are visible, shown and carry header text, so the hidden
            // trailing cell and empty headers add nothing.
            if (header != null && grid.getChildAt(i).getVisibility() == View.VISIBLE && header.isShown() && header.getText().length() > 0)
                headers++;
        }
        // The three photos fall on two days: today (IMG_0, IMG_1) and two days ago (IMG_2).
        assertEquals(2, headers);

        // a tap opens the photo full screen
        grid.performItemClick(null, gridPosition(grid, 2), 0);
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("position", -1));
        assertEquals("Local", open.getStringExtra("currentLocation"));

        // a long press selects; select all, then share the selection
        AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
        // Long-pressing the first photo enters selection mode, shown by the bottom bar.
        longClick.onItemLongClick(grid, null, gridPosition(grid, 0), 0);
        assertTrue(works.findViewById(R.id.bottom_title).isShown());
        works.findViewById(R.id.selectall).performClick();
        assertEquals(works.getString(R.string.m_cancle_select_all), ((TextView) works.findViewById(R.id.selectall_text)).getText().toString());
        works.findViewById(R.id.mediaedit).performClick();
        Intent share = shadowOf(works).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // All three photos are in the share intent's stream list.
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // unselect one, delete the other two
        Thread.sleep(250); // taps closer than 200 ms apart are dropped
        // In selection mode a tap toggles the photo, so the oldest leaves the selection.
        grid.performItemClick(null, gridPosition(grid, 2), 0);
        works.findViewById(R.id.delect).performClick();
        assertTrue(works.findViewById(R.id.delectview).isShown());
        // The first click opens the confirmation view; this one confirms the deletion.
        works.findViewById(R.id.delect_file).performClick();
        waitFor(() -> !files.get(0).exists() && !files.get(1).exists()
                && !works.findViewById(R.id.bottom_title).isShown());
        assertTrue(files.get(2).exists());
        // Only IMG_2 is left in the app's list of local files.
        assertEquals(1, MediaFileUtils.getInstance().getLocalfileInfoloList().size());
    }

    @Test
    public void mediaSwipesZoomsShowsDetailsAndDeletes() throws Exception {
        listPhoneMedia();
        Intent intent = new Intent().putExtra("position", 0).putExtra("currentLocation", "Local").putExtra("isStartFromAcitivty", false);
        // setup creates, starts, resumes and shows the activity; the idle after it lets the pager
        // build its pages.
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = findPager(media.getWindow().getDecorView());
        // One page per local photo.
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to page 1 without animation, so the page is in place at once.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        // double tap zooms the photo in, a second one back out
        PhotoView photo = null;
        // The pager keeps neighbouring pages as children too; the shown PhotoView belongs to the
        // current page.
        for (int i = 0; i < pager.getChildCount() && photo == null; i++) {
            PhotoView p = pager.getChildAt(i).findViewById(R.id.thumbnailImage);
            if (p != null && p.isShown()) photo = p;
        }
        // A 400x300 bitmap replaces what the page loaded, so the scale is measured against known
        // dimensions.
        photo.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        float before = scale(photo);
        doubleTap(photo);
        // One double tap doubles the matrix's x scale, for example 0.5 becomes 1.0 within 0.01;
        // the second double tap restores it.
        assertEquals(2 * before, scale(photo), 0.01f);
        doubleTap(photo);
        assertEquals(before, scale(photo), 0.01f);

        media.findViewById(R.id.message).performClick();
        assertTrue(media.findViewById(R.id.picture_details_view).getVisibility() == View.VISIBLE);

        // delete the photo on screen (the second newest)
        media.findViewById(R.id.delect).performClick();
        media.findViewById(R.id.delect_file).performClick();
        waitFor(() -> !deleted.isEmpty());
        // The deletion event reports success and IMG_1, the photo on page 1, is gone from disk.
        assertTrue(deleted.get(0).deleteSucceed);
        assertFalse(files.get(1).exists());
        // The pager drops the deleted page, so 3 pages become 2.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoDetailsShowOverTheScreenBehindThem() throws Exception {
        listPhoneMedia();
        Intent intent = new Intent().putExtra("position", 0).putExtra("currentLocation", "Local").putExtra("isStartFromAcitivty", false);
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        MediaActivity media = controller.get();
        media.findViewById(R.id.message).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel zooms in
        media.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw(); // the frame after the zoom (Robolectric draws none)
        View panel = media.findViewById(R.id.picture_details_view);
        // The panel's size comes from the layout done by setup, so the bitmap matches the panel.
        Bitmap shown = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(shown));
        // opaque: the copy of the screen lies under the panel's translucent tint
        assertEquals(255, Color.alpha(shown.getPixel(panel.getWidth() - 8, panel.getHeight() / 2)));
        // Takes the activity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoReachedBySwipingStartsWithItsPlayButton() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come with the clock (README)
        for (int i = 0; i < 2; i++) {
            File clip = new File(files.get(0).getParentFile(), "VID_" + i + ".mp4");
            // Two empty 4096-byte clips in the same folder as the photos.
            Files.write(clip.toPath(), new byte[4096]);
            // VID_0 is modified 2000 ms after IMG_0 and VID_1 1000 ms after it, so VID_0 is at
            // position 0 and VID_1 at position 1.
            clip.setLastModified(files.get(0).lastModified() + 2000 - i * 1000); // the two newest
        }
        listPhoneMedia();
        Intent intent = new Intent().putExtra("position", 0).putExtra("currentLocation", "Local").putExtra("isStartFromAcitivty", false);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        // Advances the looper clock 100 ms; with the choreographer paused, frames run only as the
        // clock moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first video starts
        ViewPager pager = findPager(media.getWindow().getDecorView());
        pager.beginFakeDrag(); // swipe to the second
        // A drag to the left of 0.6 of the page width, far enough for the pager to settle on the
        // next page when released.
        pager.fakeDragBy(-0.6f * pager.getWidth());
        pager.endFakeDrag();
        // 30 rounds of 20 ms, 600 ms in all; computeScroll moves the pager along its scroller each
        // round.
        for (int frame = 0; frame < 30; frame++) { // the page settles (Robolectric draws no frames)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        // The adapter's current view is the settled page, and its player holds that page's URL.
        CustomIjkPlayView player = ((MediaPagerAdapter) pager.getAdapter()).getmCurrentView().findViewById(R.id.playerview);
        assertTrue(player.getPlayUrl().endsWith("VID_1.mp4"));
        View play = player.findViewById(R.id.videoreplaycom);
        assertTrue(play.isShown());
        // The play button and then a second of looper time should leave the video view playing.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((IjkPlayVideoView) player.findViewById(R.id.ijkvideoplayview)).isPlaying());
    }

    /**
     * Reads the x-scale entry of the 3x3 image matrix values.
     */
    private static float scale(PhotoView photo) {
        float[] v = new float[9];
        photo.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /**
     * Two taps 100 ms apart at (400, 300), each released 30 ms after its press, close enough in
     * time and place to count as one double tap.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 400, 300, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 400, 300, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree that returns the first ViewPager found, or null if there
     * is none.
     */
    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }
}
