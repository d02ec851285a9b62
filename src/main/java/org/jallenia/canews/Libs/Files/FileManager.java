/*
 * Builds storage paths for downloaded news images. The folder is fixed inside the current
 * activity's private files directory. Each file name joins the news id, a hash of the URL and the
 * URL's extension. isAllreadyDownloaded combines the two parts and checks whether a regular file
 * exists there.
 */
package org.jallenia.canews.Libs.Files;

import android.app.Activity;

import java.io.File;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.Helper;

public class FileManager {
    public static String getDownloadedImagesDirectory()
    {
        Activity activity = Application.getCurrentActivity();
        return activity.getFilesDir().getAbsolutePath() + '/' + "downloadedImages";
    }

    public static boolean isAllreadyDownloaded(String remoteUrl, long newsId)
    {
        String absoluteFileName = getDownloadedImagesDirectory() + '/' + composeFileName(remoteUrl, newsId);
        File file = new File(absoluteFileName);
        return file.isFile();
    }

    public static String composeFileName(String remoteUrl, long newsId)
    {
        StringBuilder builder = new StringBuilder();
        // For example, newsId 42 with "img/photo.jpg" gives "42_" plus the hash plus ".jpg".
        builder.append(newsId).append("_").append(Helper.md5Custom(remoteUrl)).append(".").append(getFileExtension(remoteUrl));

        return builder.toString();
    }

    /**
     * Only the text after the last slash is searched for a dot, so "a.b/photo" gives an empty
     * string, while "img/photo.jpg" gives "jpg".
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf("/");
        String substring = f.substring(i+1, f.length());
        i = substring.lastIndexOf(".");
        if (i != -1) {
            ext = substring.substring(i+1);
        }
        return ext;
    }
}
