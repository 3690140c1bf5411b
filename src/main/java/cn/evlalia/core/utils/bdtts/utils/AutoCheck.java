/*
 * Declares check types that each carry a message, detail, hint and report builder from CheckBase.
 * JniCheck keeps a context and four native library file names, while PermissionCheck keeps only a
 * context.
 */
package cn.evlalia.core.utils.bdtts.utils;

import android.content.Context;

public class AutoCheck {

    private abstract static class CheckBase {
        protected String message = null;
        protected String detail = null;
        protected String hint = null;
        protected StringBuilder report = new StringBuilder();
    }

    private static class JniCheck extends CheckBase {
        private Context context;
        private String[] libraryNames;

        public JniCheck(Context context) {
            this.context = context;
            // These are full file names, including the lib prefix and the .so suffix.
            libraryNames = new String[]{"libbd_etts.so", "libBDSpeechDecoder_V1.so", "libbdtts.so", "libgnustl_shared.so"};
        }
    }

    private static class PermissionCheck extends CheckBase {
        private Context context;

        public PermissionCheck(Context context) {
            this.context = context;
        }
    }
}
