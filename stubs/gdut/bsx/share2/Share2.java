/*
 * Stand-in for Share2, which no registry here serves: shares one file through the system's
 * chooser (ACTION_SEND).
 */
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends one file Uri through the system chooser with read permission granted; the chooser here
 * gets no title.
 */
public class Share2 {
    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType(builder.contentType)
                .putExtra(Intent.EXTRA_STREAM, builder.fileUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        builder.activity.startActivity(Intent.createChooser(send, null));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "*/*";
        private Uri fileUri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * This stand-in always uses the system's chooser.
         */
        public Builder forcedUseSystemChooser(boolean forced) {
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri fileUri) {
            this.fileUri = fileUri;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
