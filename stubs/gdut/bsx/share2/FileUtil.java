/*
 * Stand-in for Share2, which no registry here serves: the Uri a file is shared under.
 */
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {
    public static Uri getFileUri(Context context, String contentType, File file) {
        return Uri.fromFile(file);
    }
}
