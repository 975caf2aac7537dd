/*
 * Drives ReleaseYouJiActivity under Robolectric to check how photos are collected for a diary.
 * Each test starts from an emptied PhotoSelection, mounted storage and a set-up activity whose
 * grid holds only the add tile. addBy taps that tile and picks a popup button. comeBack replays
 * the screen being covered and coming back, so any result reaches the activity between restart and
 * resume. PhotoSelection.selectedImages is static state that the screen, the album and the preview
 * all read and change, so the grid is checked against it after each return.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.photo.AlbumActivity;
import com.cyvetix.cultour.photo.GalleryActivity;
import com.cyvetix.cultour.point.ReleaseYouJiActivity;
import com.king.photo.util.PhotoSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ReleaseYouJiActivity (nothing starts it): collecting up to nine photos for a diary, from the
 * camera or from the album (AlbumActivity), shown in a grid ending in an add tile; a photo opens
 * the preview (GalleryActivity), where it can be taken out again.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReleaseYouJiActivityTest {

    /**
     * Kept so that comeBack can step the same activity through pause, stop, restart and resume
     * after setup.
     */
    private ActivityController<ReleaseYouJiActivity> controller;
    private ReleaseYouJiActivity screen;
    private GridView grid;

    @Before
    public void open() throws Exception {
        // The selection is static, so it outlives each test in the same JVM; without this reset,
        // photos from an earlier test would inflate every count below.
        PhotoSelection.selectedImages.clear();
        PhotoSelection.loadedCount = 0;
        Host.mountStorage();
        // setup() takes the activity through create, start and resume, so the grid and its adapter
        // exist before the first lookup.
        controller = Robolectric.buildActivity(ReleaseYouJiActivity.class, new Intent()).setup();
        screen = controller.get();
        grid = (GridView) screen.findViewById(R.id.noScrollgridview);
        Host.run(300);
    }

    /** Taps the grid's add tile and then a button of the picker popup it shows. */
    private void addBy(int button) throws Exception {
        // The add tile is always the last adapter position: with n photos the count is n + 1, so
        // an empty grid taps position 0 and a grid with two photos taps position 2.
        int addTile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(addTile), addTile, 0);
        // The latest popup of the application is the picker this tap opened, so its content view
        // holds the camera and album buttons.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        Host.run(300);
    }

    /** The screen covered by another one and back, with that one's result, as Android runs it. */
    private void comeBack(Intent asked, int resultCode, Intent result) throws Exception {
        // Pausing, stopping and restarting before receiveResult, and resuming only afterwards,
        // keeps the order a returning activity sees: result first, onResume last.
        controller.pause().stop().restart();
        shadowOf(screen).receiveResult(asked, resultCode, result);
        controller.resume();
        Host.run(500);
    }

    private static String photoFile(String name) throws Exception {
        // The file goes in the app's external DCIM directory, which getExternalFilesDir only gives
        // while external storage is mounted, as open arranges.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40×30 PNG is written so that the album can decode the file and not just list
            // its path.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void twoCameraShotsAreShownAndOneIsTakenOutInThePreview() throws Exception {
        assertEquals(1, grid.getAdapter().getCount());
        for (int shot = 1; shot <= 2; shot++) {
            // The call before the tap clears intents started earlier, so the call after it yields
            // the camera intent this tap started.
            Host.nextStarted();
            addBy(R.id.item_popupwindows_camera);
            Intent camera = Host.nextStarted();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The returned bitmap is 20 × shot pixels wide (20 for the first shot, 40 for the
            // second), so the remaining photo's width later shows which one was removed.
            comeBack(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(20 * shot, 10, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(2, PhotoSelection.selectedImages.size());
        // Two photos plus the add tile gives 3.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, grid.getChildCount());

        // Position 1 is the second shot, so the preview opens on the last of two pictures and
        // shows "2/2".
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        GalleryActivity preview = DirectC.startAsked(GalleryActivity.class);
        assertTrue(Host.texts(preview).contains("2/2"));
        assertTrue(Host.tap(preview, "删除"));
        assertTrue(Host.texts(preview).contains("1/1"));
        assertEquals(1, PhotoSelection.selectedImages.size());
        // A width of 20 proves the first shot stayed and the second (40 wide) was the one deleted.
        assertEquals(20, PhotoSelection.selectedImages.get(0).getBitmap().getWidth());
        // The preview returns no data, so the grid can shrink to one photo plus the add tile (2
        // children) only from the shared selection.
        comeBack(preview.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void twoAlbumPhotosAreAddedWithTheirTicks() throws Exception {
        // Two media store rows, each pointing at a real PNG written by photoFile, give the album
        // exactly two photos.
        DirectC.mediaStore(new String[]{photoFile("a.png"), "1", "Camera"}, new String[]{photoFile("b.png"), "1", "Camera"});
        Host.nextStarted();
        addBy(R.id.item_popupwindows_Photo);
        AlbumActivity album = DirectC.startAsked(AlbumActivity.class);
        // The done button counts picks against the limit of nine and starts at zero.
        assertTrue(Host.texts(album).contains("完成(0/9)"));
        GridView photos = (GridView) album.findViewById(R.id.gv_album);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        photos.performItemClick(photos.getChildAt(1), 1, 0);
        assertTrue(Host.texts(album).contains("完成(2/9)"));
        assertTrue(Host.tap(album, "完成(2/9)"));
        assertTrue(album.isFinishing());
        // The album finishes without result data; the two picks reach the screen only through
        // PhotoSelection, which the checks below read.
        comeBack(album.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(2, PhotoSelection.selectedImages.size());
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void aCancelledShotAddsNothing() throws Exception {
        Host.nextStarted();
        addBy(R.id.item_popupwindows_camera);
        // A cancelled capture carries no bitmap, so the selection stays empty and the grid keeps
        // only its add tile.
        comeBack(Host.nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals(0, PhotoSelection.selectedImages.size());
        assertEquals(1, grid.getChildCount());
    }
}
