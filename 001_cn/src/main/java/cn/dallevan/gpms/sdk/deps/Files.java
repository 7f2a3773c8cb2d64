/*
 * Thin wrappers over java.io and java.nio file calls.
 */
package cn.dallevan.gpms.sdk.deps;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;

public class Files {

    public static boolean delete(File file) {
        // Returns false instead of throwing when the file is not deleted, including when it does
        // not exist.
        return file.delete();
    }

    /**
     * Copies source over target, replacing any file already there.
     */
    public static void copy(File source, File target) throws IOException {
        java.nio.file.Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
