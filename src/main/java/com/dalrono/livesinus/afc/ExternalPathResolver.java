/*
 * Builds the absolute path of a file in the app's external files directory by joining the
 * directory, a slash and the name.
 */
package com.dalrono.livesinus.afc;

import android.content.Context;

public class ExternalPathResolver {

    Context context;

    public ExternalPathResolver(Context c) {
        this.context = c;
    }

    public String resolve(String fileName) {
        String externalDir = context.getExternalFilesDir(null).getAbsolutePath();
        return externalDir.concat("/").concat(fileName);
    }
}
