/*
 * Adapts TouchInjectorTools.isExportFile to java.io.FileFilter, for example for File.listFiles,
 * accepting exactly the files that helper accepts.
 */
package fun.harshit.studylauncher.touch;

import java.io.File;
import java.io.FileFilter;

public final class TouchFileFilter implements FileFilter {
    public TouchFileFilter() {
    }

    @Override
    public final boolean accept(File pathname) {
        return TouchInjectorTools.isExportFile(pathname);
    }
}
