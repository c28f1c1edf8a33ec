/*
 * Robolectric tests for MyCreationActivity, which lists saved videos from FileUtils.appDirectory,
 * shows a text when there are none, waits for read-storage permission and offers view, share and
 * delete on each row. setUp builds a fresh directory with two videos, one of them in a subfolder,
 * plus a PNG that must not be listed. Each test opens the activity through open(), which runs
 * queued main-looper work before any view is checked. The fixed screen qualifier gives the
 * RecyclerView a size, so its rows are laid out and getChildAt can reach them.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.MyCreationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Creations: the saved videos, newest name first, and what each row's menu does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyCreationTest {
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        // AppUtils.videoPaths is a static list. Clearing it first keeps entries left by an earlier
        // test out of the expected counts.
        AppUtils.videoPaths.clear();
        FileUtils.deleteFile(FileUtils.appDirectory);
        older = new File(FileUtils.appDirectory, "video_1.mp4");
        // This video sits in a subfolder, so the tests also cover finding videos below the top
        // directory. frame.png is not a video and must not be counted.
        newer = new File(FileUtils.appDirectory, "videos/video_2.mp4");
        newer.getParentFile().mkdirs();
        assertTrue(older.createNewFile() && newer.createNewFile());
        assertTrue(new File(FileUtils.appDirectory, "frame.png").createNewFile());
    }

    /**
     * setup drives the activity through create, start and resume. Idling the main looper
     * afterwards runs anything posted in the meantime, so the list state is settled before the
     * assertions.
     */
    private MyCreationActivity open() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView list(MyCreationActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_videolist);
    }

    /**
     * Reads the title text of a row on screen. getChildAt only works once the rows are laid out,
     * which open() and the screen qualifier provide.
     */
    private String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    /** The player gets a content URI, with leave to read it, that opens the video file. */
    private void assertPlayerReads(File video, Intent intent) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Writes the file's own name into it as content. Reading the URI back and getting that
        // same name proves the URI resolves to this exact file, not just to any readable one.
        Files.write(video.toPath(), video.getName().getBytes());
        try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
            assertEquals(video.getName(), new String(in.readAllBytes()));
        }
    }

    @Test
    public void listsVideosNewestFirstAndPlaysATappedOne() throws Exception {
        shadowOf(app).grantPermissions(READ);
        MyCreationActivity activity = open();
        RecyclerView list = list(activity);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoVideo).getVisibility());
        // Two videos are expected, with video_2.mp4 from the subfolder listed above the top-level
        // video_1.mp4.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("video_2.mp4", title(list, 0));
        assertEquals("video_1.mp4", title(list, 1));

        // Tapping the second row's thumbnail must start a viewer for the older file.
        list.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        assertPlayerReads(older, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noVideoShowsTheText() {
        // Deletes the directory that setUp filled, so the activity finds no video at all.
        FileUtils.deleteFile(FileUtils.appDirectory);
        shadowOf(app).grantPermissions(READ);
        MyCreationActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoVideo).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void videosShowOnceThePermissionIsGranted() {
        // With read permission denied, the list stays hidden and the activity records a permission
        // request.
        shadowOf(app).denyPermissions(READ);
        MyCreationActivity activity = open();
        assertEquals(View.GONE, list(activity).getVisibility());
        // Denied for good, then a request cut short: neither asks again.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED, and the empty arrays that follow stand for a request the user
        // cancelled. Neither result may record a new request, which assertSame checks by identity.
        activity.onRequestPermissionsResult(5, new String[]{READ}, new int[]{-1});
        activity.onRequestPermissionsResult(5, new String[0], new int[0]);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).grantPermissions(READ);
        // 0 is PERMISSION_GRANTED. After the grant, this result callback and a looper idle must
        // show the list with both videos.
        activity.onRequestPermissionsResult(5, new String[]{READ}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void rowMenuViewsSharesAndDeletes() throws Exception {
        shadowOf(app).grantPermissions(READ);
        MyCreationActivity activity = open();
        RecyclerView list = list(activity);
        CreationAdapter adapter = (CreationAdapter) list.getAdapter();
        // MenuItemClickHandler is an inner class, so it is built on the adapter instance. The test
        // clicks a row's overflow before each use, so the handler acts on that row, here row 0
        // (video_2.mp4).
        CreationAdapter.MenuItemClickHandler menu = adapter.new MenuItemClickHandler(adapter);

        list.getChildAt(0).findViewById(R.id.overflow).performClick();
        assertTrue(menu.onMenuItemClick(new RoboMenuItem(R.id.action_view)));
        assertPlayerReads(newer, shadowOf(activity).getNextStartedActivity());
        // Sharing is expected to hand the file to the media scanner, which the shadow records by
        // its absolute path.
        assertTrue(menu.onMenuItemClick(new RoboMenuItem(R.id.action_share)));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(newer.getAbsolutePath()));

        // Delete only opens a confirmation dialog. The file is removed after the positive button
        // and a looper idle, which leaves one row and no toast yet.
        assertTrue(menu.onMenuItemClick(new RoboMenuItem(R.id.action_delete)));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(1, adapter.getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Deleting the last remaining video empties the list, and the activity then shows the
        // no-video toast.
        list.getChildAt(0).findViewById(R.id.overflow).performClick();
        menu.onMenuItemClick(new RoboMenuItem(R.id.action_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }
}
