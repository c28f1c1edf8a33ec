package obvevex.ChristmasPhotoVideoMaker;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage and the files kept in it.
 */
public class FileUtils {
    public static File appDirectory = new File(Environment.getExternalStorageDirectory(), "Christmas Photo Video Maker");
    /** The chosen frame, scaled to the video size. */
    public static File frameFile = new File(appDirectory, ".frame.png");

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * A new file of its own in dir for a saved image, named by the time, e.g.
     * image_1734430000000.jpg, with a count added when that name is taken.
     */
    public static File newImageFile(File dir) {
        String name = "image_" + System.currentTimeMillis();
        File file = new File(dir, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".jpg");
        }
        return file;
    }

    /**
     * The folder that holds a theme's frames, created when missing. It is hidden, like the temp
     * folders, so the image search does not list the frames as photos.
     */
    public static File getThemeFolder(String themeName) {
        File folder = new File(appDirectory, "." + themeName);
        folder.mkdirs();
        return folder;
    }

    /** Empties a theme's frame folder and keeps the folder. */
    public static void clearThemeFolder(String themeName) {
        File[] files = new File(appDirectory, "." + themeName).listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }
}
