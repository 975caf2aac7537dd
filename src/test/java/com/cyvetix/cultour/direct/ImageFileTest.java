/*
 * Checks ImageFile, which lists photo folders built from the media store rows. It needs each
 * folder's name followed by its photo count. Cancel must empty the shared PhotoSelection list and
 * finish both itself and the AlbumActivity started before it.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.photo.AlbumActivity;
import com.cyvetix.cultour.photo.ImageFile;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PhotoSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * ImageFile (nothing starts it): the device's photo folders (PhotoFileAdapter), each with its name
 * and how many photos it holds; 取消 drops the photos picked so far and closes the open picker
 * screens.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImageFileTest {

    @Test
    public void theFoldersAreListedWithTheirCountsAndCancelClosesThePicker() throws Exception {
        // Three photos in two folders: two under Camera and one under Screenshots.
        DirectC.mediaStore(new String[]{"/sdcard/DCIM/Camera/3.jpg", "11", "Camera"},
                new String[]{"/sdcard/Pictures/Screenshots/2.png", "22", "Screenshots"},
                new String[]{"/sdcard/DCIM/Camera/1.jpg", "11", "Camera"});
        // selectedImages is a static list shared across screens and tests. It is emptied, then
        // given one item, so cancel has something to drop.
        PhotoSelection.selectedImages.clear();
        PhotoSelection.selectedImages.add(new ImageItem());
        // AlbumActivity is opened first so its closing by cancel can be checked.
        AlbumActivity album = Host.start(AlbumActivity.class, new Intent());
        ImageFile screen = Host.start(ImageFile.class, new Intent());
        List<String> texts = Host.texts(screen);
        // The first text on screen must be the 相册 title. The full text list is printed on failure.
        assertEquals(texts.toString(), "相册", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Camera", "2", "Screenshots", "1")));
        // Each count must come straight after its folder name: Camera 2, Screenshots 1.
        assertEquals(texts.indexOf("Camera") + 1, texts.indexOf("2"));
        assertEquals(texts.indexOf("Screenshots") + 1, texts.indexOf("1"));

        assertTrue(Host.tap(screen, "取消"));
        assertTrue(PhotoSelection.selectedImages.isEmpty());
        assertTrue(screen.isFinishing());
        // Cancel closes the earlier AlbumActivity as well as this screen.
        assertTrue(album.isFinishing());
    }
}
