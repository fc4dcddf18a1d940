/*
 * Drives the camera album and the phone sync end to end under Robolectric. Setup writes three
 * JPEGs into a temporary card folder, starts CameraStandIn on loopback and puts a throttled proxy
 * on port 80 in front of its HTTP server, so downloads last long enough to report progress. It
 * then connects the command socket, waits for the Wi-Fi key check and hosts activities in
 * AndroidHost. Both @Subscribe methods turn EventBus events into strings in progress, which await
 * polls while running the host. tearDown finishes open screens and resets the shared singletons so
 * the next test starts unconnected.
 */
package com.brilevex.motioncamera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.RenderScript;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.view.MyTrustyGridGridView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.CMD;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.parameter.AlbumItem;
import com.brilevex.play.host.AndroidHost;
import com.brilevex.stub.camera.CameraStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The camera album (PhotoAlbumActivity, MediaActivity) and the sync to the phone, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled by the EventBus handlers and read by await and the assertions; a copy-on-write list
     * can be iterated while a handler adds to it.
     */
    private final List<String> progress = new CopyOnWriteArrayList<>();
    private final File[] shots = new File[3];
    /**
     * A fresh folder name per test keeps assertSaved's path pattern from matching files that an
     * earlier test saved.
     */
    private final String run = "day" + System.nanoTime(); // the app's save folder outlives a test
    private CameraStandIn camera;
    private ServerSocket wifi;
    /**
     * At up to 16384 bytes per read and 20 ms pause, the 400000-byte photo needs at least 25
     * reads, about half a second, so several downloading events arrive before over.
     */
    private long wifiPause = 20; // ms per 16 KB: about 800 KB/s
    private AndroidHost host;

    @Subscribe
    public void on(AlbumItem item) {
        // Records each item update as status:downloaded/total, for example over:400000/400000 when
        // the big photo is finished.
        progress.add(item.getDownloadStatus() + ":" + item.getDownloadLength() + "/" + item.getContentLength());
    }

    @Subscribe
    public void on(BroadcastActionEvent event) {
        // Only a successful connect is recorded; the second branch records files done over files
        // total, such as files:1/3.
        if ("action_socket_connect".equals(event.getAction()) && event.isaBoolean()) progress.add("connected");
        if ("action_yuntai_download_ui_change".equals(event.getAction()))
            progress.add("files:" + event.getAnInt2() + "/" + event.getAnInt1());
    }

    /** On the card: a big photo and a small one taken now, and one taken two days ago. */
    @Before
    public void cameraWithThreePhotos() throws Exception {
        long now = System.currentTimeMillis();
        // Shot 0 is large enough to show download progress; shots 1 and 2 are small and differ in
        // day, shot 2 falling two days back.
        int[] sizes = {400_000, 30_000, 30_000};
        // The first test's check for two date headers depends on these times: shots 0 and 1 today,
        // shot 2 two days earlier.
        long[] times = {now, now - 60_000, now - 2 * 86_400_000L};
        for (int i = 0; i < 3; i++) {
            File dir = new File(folder.getRoot(), "DCIM/" + run + i + "/PHOTO");
            dir.mkdirs();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            // The JPEG is padded with zeros to the chosen size and its last byte set to the index,
            // so the three files differ and a byte comparison catches a mixed-up download.
            byte[] data = Arrays.copyOf(jpeg.toByteArray(), sizes[i]);
            data[sizes[i] - 1] = (byte) i;
            shots[i] = new File(dir, "IMG_000" + i + ".JPG");
            Files.write(shots[i].toPath(), data);
            shots[i].setLastModified(times[i]);
        }
        // Sends the app's commands to loopback, where CameraStandIn listens.
        CMD.CMDIP = "127.0.0.1";
        camera = new CameraStandIn(folder.getRoot(), "127.0.0.1", 9090, 0, 0).start();
        wifi = new ServerSocket();
        // Address reuse lets each test bind port 80 again right after the previous test closed it.
        wifi.setReuseAddress(true);
        wifi.bind(new InetSocketAddress("127.0.0.1", 80));
        // The proxy accepts connections on its own thread until tearDown closes the server socket.
        new Thread(this::slowWifi).start();
        MediaFileUtils.getInstance().releaseData(true, true);
        // Auto sync stays off unless a test turns it on before opening the album.
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch = false;
        MotioncameraAccount.getInstance().userInfo.setNetworkSSID("CAMERA-000000");
        Communication.getInstance().initContent(RuntimeEnvironment.getApplication());
        Communication.getInstance().setHasAuthenticationWifi(false);
        Communication.getInstance().setVmateLite(false); // the full camera's screen, as this SSID gives
        host = new AndroidHost("CAMERA-000000");
        EventBus.getDefault().register(this);
        SocketHelper.getInstance().connectSocket();
        // Clearing progress after the connect event leaves only this test's own events for the
        // assertions.
        await(() -> progress.contains("connected"));
        progress.clear();
        // Asks the camera for its Wi-Fi key and waits until the app marks the Wi-Fi authenticated.
        Communication.getInstance().SP_GET_WIFI_CONNECT_KEY();
        await(() -> Communication.getInstance().isHasAuthenticationWifi());
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        try {
            // At most three screens are finished, each followed by 100 ms of host time so its
            // teardown runs before the next top screen is read.
            for (int i = 0; host != null && host.top() != null && i < 3; i++) {
                host.top().finish();
                host.run(100);
            }
        } finally {
            MediaFileUtils.getInstance().releaseData(true, true);
            MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch = false;
            SocketHelper.getInstance().disConnectSocket();
            Communication.getInstance().setHasAuthenticationWifi(false);
            if (camera != null) camera.close();
            if (wifi != null) wifi.close();
        }
    }

    /** The camera's HTTP server as the phone gets it over Wi-Fi: replies come at 16 KB per wifiPause. */
    private void slowWifi() {
        while (!wifi.isClosed()) {
            try {
                // Each phone connection gets its own connection to the camera's HTTP port and one
                // thread per direction; only camera-to-phone traffic is slowed.
                Socket phone = wifi.accept(), cam = new Socket("127.0.0.1", camera.httpPort());
                new Thread(() -> pipe(phone, cam, 65536, 0)).start();
                new Thread(() -> pipe(cam, phone, 16384, wifiPause)).start();
            } catch (Exception closed) {
                // accept throws once tearDown closes the server socket, which ends this loop and
                // the thread.
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to, int chunk, long pause) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            byte[] buf = new byte[chunk];
            // The pause follows every chunk written, so a reply of n bytes takes about n/16384
            // pauses; a read of -1 ends the copy and the try closes both streams.
            for (int n; (n = in.read(buf)) > 0; Thread.sleep(pause)) out.write(buf, 0, n);
        } catch (Exception ignored) {
            // one side closed
        }
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, running the host for 20 ms each round, about ten seconds in all;
        // if the condition still fails, the message lists the progress strings seen.
        for (int i = 0; i < 500 && !condition.call(); i++) host.run(20);
        assertTrue(progress.toString(), condition.call());
    }

    /** Opens the album as the camera screen does and waits for the camera's list. */
    private Activity openAlbum() throws Exception {
        Activity album = host.start(new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class));
        MyTrustyGridGridView grid = album.findViewById(R.id.ablumgridview);
        // The album is ready once the grid has cells and the loading overlay is gone.
        await(() -> grid.getAdapter().getCount() > 0 && album.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
        // Measuring and laying out at a fixed 1080 by 1920 makes the grid create child views that
        // tests can read and click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return album;
    }

    /** Grid position of the adapter item at index (the grid adds header and padding cells). */
    private static int cell(Activity album, int index) {
        ListAdapter adapter = ((MyTrustyGridGridView) album.findViewById(R.id.ablumgridview)).getAdapter();
        // Header and padding cells are disabled, so only an enabled position whose item equals the
        // index is taken.
        for (int p = 0; p < adapter.getCount(); p++)
            if (adapter.isEnabled(p) && Integer.valueOf(index).equals(adapter.getItem(p))) return p;
        throw new AssertionError("no item " + index);
    }

    private static File local(AlbumItem item) {
        return new File(item.getFilePath());
    }

    private void assertSaved(int shot) throws Exception {
        File saved = local(MediaFileUtils.getInstance().getYuntaifileInfoList().get(shot));
        // The saved file must keep the card's folder under Vmate/DCIM, have twelve digits before
        // the camera's file name, and match the card's bytes exactly.
        assertTrue(saved.getPath(), saved.getPath().matches(".*/Vmate/DCIM/" + run + shot + "/PHOTO/\\d{12}IMG_000" + shot + ".JPG"));
        assertArrayEquals(Files.readAllBytes(shots[shot].toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void albumListsByDayAndOpensAPhotoThatDownloadsWithProgress() throws Exception {
        Activity album = openAlbum();
        MyTrustyGridGridView grid = album.findViewById(R.id.ablumgridview);
        int headers = 0;
        // Counts visible, non-empty date headers among the laid-out children.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView header = grid.getChildAt(i).findViewById(R.id.tv_time_header);
            if (header != null && header.isShown() && header.getText().length() > 0) headers++;
        }
        assertEquals(2, headers); // today, two days ago
        assertEquals(3, MediaFileUtils.getInstance().getYuntaifileInfoList().size());

        // Clicks the big photo's cell; it opens as the first of three.
        grid.performItemClick(null, cell(album, 0), 0);
        await(() -> host.top() instanceof MediaActivity);
        Activity media = host.top();
        assertEquals("1/3", ((TextView) media.findViewById(R.id.media_list_location)).getText().toString());
        media.findViewById(R.id.download).performClick();
        media.findViewById(R.id.sure_download).performClick();
        await(() -> progress.contains("over:400000/400000"));
        assertSaved(0);
        // At least one downloading event must fall strictly between zero and the full size,
        // showing progress was reported in steps.
        assertTrue(progress.stream().anyMatch(p -> p.matches("downloading:[1-9]\\d*/400000") && !p.startsWith("downloading:400000")));
        // After the download the download button no longer responds.
        assertFalse(media.findViewById(R.id.download).isClickable());

        // back to the album, after the grid's thumbnail blur (Glide's RSBlur) released the shared RenderScript
        RenderScript.releaseAllContexts();
        media.findViewById(R.id.back_media_view).performClick();
        await(() -> host.top() == album);
    }

    @Test
    public void aPhotoGoneFromTheCardFailsToDownload() throws Exception {
        Activity album = openAlbum();
        // The deletion happens after the album has listed the file, so the app still offers it.
        assertTrue(shots[1].delete()); // removed on the camera after the album was listed
        ((MyTrustyGridGridView) album.findViewById(R.id.ablumgridview)).performItemClick(null, cell(album, 1), 1);
        await(() -> host.top() instanceof MediaActivity);
        host.top().findViewById(R.id.download).performClick();
        host.top().findViewById(R.id.sure_download).performClick();
        // Waits for both an error event and the end of the download queue before checking that
        // nothing was saved.
        await(() -> progress.stream().anyMatch(p -> p.startsWith("error:")) && MediaFileUtils.getInstance().downloadDone());
        assertTrue(MediaFileUtils.getInstance().getLocalfileInfoloList().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumCellsGetABlurredBackdrop() throws Exception {
        Bitmap sharp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888); // left half white, right half black
        sharp.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(sharp).drawRect(0, 0, 20, 30, white);
        // Overwrites shot 0 with a left-white, right-black picture so the blur can be measured
        // across the edge.
        try (OutputStream out = Files.newOutputStream(shots[0].toPath())) {
            sharp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Activity album = openAlbum();
        MyTrustyGridGridView grid = album.findViewById(R.id.ablumgridview);
        // Child views are counted from the first visible position, so the adapter position is
        // shifted by it.
        ImageView backdrop = grid.getChildAt(cell(album, 0) - grid.getFirstVisiblePosition()).findViewById(R.id.iv_blur);
        await(() -> backdrop.getBackground() instanceof BitmapDrawable);
        Bitmap blurred = ((BitmapDrawable) backdrop.getBackground()).getBitmap();
        assertEquals(4, blurred.getWidth()); // shrunk tenfold
        // Red at the two ends of the 4-pixel row; unblurred they would be near 255 and 0.
        int left = Color.red(blurred.getPixel(0, 1)), right = Color.red(blurred.getPixel(3, 1));
        assertTrue(left + " vs " + right, left > right && left - right < 64); // the halves ran together
    }

    @Test
    public void syncStartedOnTheCameraScreenShowsInTheAlbumAndCancelsThere() throws Exception {
        // Auto sync on before the camera screen opens, and 200 ms per 16 KB, keep the sync running
        // long enough to be seen in the album and cancelled.
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch = true;
        wifiPause = 200;
        WifiBroadcast.getInstance().initContxt(RuntimeEnvironment.getApplication(), null);
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), MotionActivity.class));
        // Gives the camera screen time to start the sync before the album is opened.
        host.run(900);
        screen.findViewById(R.id.album_item).performClick();
        await(() -> host.top() instanceof PhotoAlbumActivity);
        View sync = host.top().findViewById(R.id.l_synchronizationFileLayout);
        await(() -> sync.getVisibility() == View.VISIBLE);
        // Tapping the progress view and then the cancel button stops the transfer.
        sync.findViewById(R.id.synchronizationprogressview).performClick();
        sync.findViewById(R.id.cancal_transfer).performClick();
        await(() -> MediaFileUtils.getInstance().downloadDone());
        host.run(1000);
        assertEquals(View.GONE, sync.getVisibility());
        // After the cancel fewer than all three files are saved, and auto sync has been turned
        // off.
        assertTrue(progress.toString(), MediaFileUtils.getInstance().getLocalfileInfoloList().size() < 3);
        assertFalse(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch);
    }

    @Test
    public void selectedPhotosDownloadOneByOneAndDeleteFromTheCamera() throws Exception {
        Activity album = openAlbum();
        MyTrustyGridGridView grid = album.findViewById(R.id.ablumgridview);
        // A long press enters selection mode; select all is done once the label switches to the
        // cancel-all text.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, cell(album, 0), 0);
        album.findViewById(R.id.selectall).performClick();
        await(() -> album.getString(R.string.m_cancle_select_all).equals(((TextView) album.findViewById(R.id.selectall_text)).getText().toString()));
        album.findViewById(R.id.downlaod).performClick();
        album.findViewById(R.id.sure_download).performClick();
        // The three selected photos must all be local and the queue done.
        await(() -> MediaFileUtils.getInstance().downloadDone() && MediaFileUtils.getInstance().getLocalfileInfoloList().size() == 3);
        for (int i = 0; i < 3; i++) assertSaved(i);
        // The file counter reported after the first and the second of three files.
        assertTrue(progress.toString(), progress.contains("files:1/3") && progress.contains("files:2/3"));

        // the local tab lists them
        album.findViewById(R.id.locallibrary).performClick();
        assertEquals(View.GONE, album.findViewById(R.id.nomediaview).getVisibility());

        // back on the camera tab, select the old photo and delete it on the camera
        album.findViewById(R.id.sdcardlibrary).performClick();
        // Shot 2, two days old, is selected alone and deleted on the card, while the other two
        // stay.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, cell(album, 2), 0);
        album.findViewById(R.id.delect).performClick();
        album.findViewById(R.id.delect_file).performClick();
        await(() -> !shots[2].exists());
        assertEquals(2, MediaFileUtils.getInstance().getYuntaifileInfoList().size());
        assertTrue(shots[0].exists() && shots[1].exists());
    }

    @Test
    public void autoSyncSavesEveryCameraFileAndThenTheNewShot() throws Exception {
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch = true;
        Activity album = openAlbum();
        View sync = album.findViewById(R.id.l_synchronizationFileLayout);
        // With the switch on, opening the album starts the sync by itself; it is done when all
        // three are local and the sync bar is hidden.
        await(() -> MediaFileUtils.getInstance().getLocalfileInfoloList().size() == 3 && sync.getVisibility() == View.GONE);
        // the sync bar counted the files as they came
        assertTrue(progress.toString(), progress.contains("files:1/3") && progress.contains("files:2/3"));
        // The counter text keeps its last in-progress value, two of three, after the bar hides.
        assertEquals("(2/3)", ((TextView) sync.findViewById(R.id.synchronizationprogresstextl)).getText().toString());
        for (int i = 0; i < 3; i++) assertSaved(i);

        // a new shot that the camera reports (266) is saved too
        File shot = new File(shots[0].getParentFile(), "IMG_0009.JPG");
        // Fifty thousand zero bytes in shot 0's folder under a new name.
        Files.write(shot.toPath(), new byte[50_000]);
        // Passing the card path as the camera announces a new file makes the app fetch and save
        // that file.
        MediaFileUtils.getInstance().getfileinfo("/DCIM/" + run + "0/PHOTO/IMG_0009.JPG");
        await(() -> MediaFileUtils.getInstance().getLocalfileInfoloList().size() == 4);
        // The new file is first in the camera list, and its local copy has the size written.
        assertEquals(50_000, local(MediaFileUtils.getInstance().getYuntaifileInfoList().get(0)).length());
    }
}
