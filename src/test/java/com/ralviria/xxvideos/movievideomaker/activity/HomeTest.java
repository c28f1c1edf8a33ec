/*
 * Exercises the launcher screen under Robolectric: what each button starts, the two-button exit
 * dialog, the reset of shared application state on resume, the storage permission request and the
 * scan of external storage for images by folder. setUp() grants storage before building the
 * activity, so the tests start with access; the denial test revokes it and builds its own screen.
 * started() takes the next intent the screen launched, so each check has to follow its click.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.ad.ServiceActivity;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.themes.THEMES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import obvevex.ChristmasPhotoVideoMaker.AppConfig;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its buttons, the exit dialog, the reset on resume and the image search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Robolectric's application, used to grant and deny permissions and to read started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<StartActivity> controller;
    private StartActivity home;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // setup() runs create, start and resume, so the screen is live for every test.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        home = controller.get();
    }

    /**
     * Takes the next started intent and loads the class it names. If nothing was started, the
     * intent is null and the call fails.
     */
    private Class<?> started() throws ClassNotFoundException {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        // Each click is checked before the next, because started() returns intents in launch
        // order.
        home.findViewById(R.id.ll_start).performClick();
        assertEquals(ImageSelectionActivity.class, started());
        home.findViewById(R.id.ll_mycreation).performClick();
        assertEquals(MyCreationActivity.class, started());
        home.findViewById(R.id.menu).performClick();
        assertEquals(ServiceActivity.class, started());
        ArrayList<View> share = new ArrayList<>();
        // Share is found by its visible text, and the first match is clicked.
        home.getWindow().getDecorView().findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        // Share goes through a chooser that wraps an ACTION_SEND carrying the store link as its
        // text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConfig.appStoreUrl, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksBeforeExit() {
        // No only dismisses the dialog; Yes, on a second Back, finishes the screen.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void resumeResetsTheSharedState() throws Exception {
        // Changes the theme, the selection and the sticker temp folder. A pause and a resume must
        // then restore Shine, empty the selection and delete the temp file.
        MyApplication.selectedTheme = THEMES.values()[1];
        MyApplication.getInstance().addSelectedImage(new ImageData());
        File temp = new File(FileUtils.appDirectory, ".StickerTemp/left.png");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());

        controller.pause().resume();
        assertEquals(THEMES.Shine, MyApplication.selectedTheme);
        assertTrue(MyApplication.getInstance().getSelectedImages().isEmpty());
        assertFalse(temp.exists());
    }

    @Test
    public void deniedStorageIsNotAskedForInALoop() {
        shadowOf(app).denyPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // Denied for good, then a request cut short: neither asks again.
        start.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1, -1});
        start.onRequestPermissionsResult(1, new String[0], new int[0]);
        // assertSame compares identity, so any new request would replace the recorded object and
        // fail here.
        assertSame(asked, shadowOf(start).getLastRequestedPermission());
    }

    @Test
    public void grantedPermissionFindsTheImagesByFolder() throws Exception {
        // One image and one text file in a new external folder. After start and idle, the folder
        // is listed and only the image is counted.
        File folder = new File(Environment.getExternalStorageDirectory(), "Holiday");
        folder.mkdirs();
        assertTrue(new File(folder, "tree.jpg").createNewFile());
        assertTrue(new File(folder, "notes.txt").createNewFile());
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MyApplication.getInstance().getFolderNames().contains("Holiday"));
        assertEquals(1, MyApplication.getInstance().getImagesByFolder("Holiday").size());
    }
}
