package cn.uc.gamesdk.preloader.utils;

import cn.uc.gamesdk.preloader.natives.SoftLinkHelper;

import java.io.File;
import java.io.IOException;

/**
 * File operations of the preloader. The symlink operations need lib_ucsdk_softlink.so loaded
 * (SoftLinkHelper.checkLoad).
 */
public class FileUtil {

    public static boolean ensureFolderExists(Path folder) {
        return checkOrCreate(folder.getFullPath());
    }

    /**
     * Makes the folder when it is missing; a file in its place is deleted first.
     */
    public static boolean checkOrCreate(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        if (dir.exists()) {
            dir.delete();
        }
        return dir.mkdirs();
    }

    /**
     * Empties a folder (through a link too) and keeps it; a file is deleted. Links inside are
     * removed, not followed.
     */
    public static boolean clean(String path) {
        return clean(new File(path));
    }

    public static boolean clean(File file) {
        if (!file.isDirectory()) {
            return !file.exists() || file.delete();
        }
        boolean ret = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ret &= delete(child);
            }
        }
        return ret;
    }

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    /**
     * Deletes a file, a link (not its target) or a folder with its content.
     */
    public static boolean delete(File file) {
        if (file.isDirectory() && !isSymlink(file)) {
            clean(file);
        }
        return file.delete() || !file.exists();
    }

    public static boolean removeSymlink(String link) {
        return SoftLinkHelper.instance().removeLink(link);
    }

    public static boolean createSymlink(String target, String link) {
        return SoftLinkHelper.instance().createLink(link, target);
    }

    /**
     * The target of a link, or the path itself when it is no link.
     */
    public static String readSymlink(String path) {
        String target = SoftLinkHelper.instance().readLink(path);
        return target == null || target.length() == 0 ? path : target;
    }

    /**
     * 0 when the file is missing.
     */
    public static long lastModified(String path) {
        return new File(path).lastModified();
    }

    /**
     * The latest modification time of the files in dir whose names end with suffix, 0 when none.
     */
    public static long getLastTimeFromDir(String dir, String suffix) {
        long last = 0;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(suffix)) {
                    last = Math.max(last, f.lastModified());
                }
            }
        }
        return last;
    }

    private static boolean isSymlink(File file) {
        try {
            File canonicalParent = file.getParentFile().getCanonicalFile();
            File inParent = new File(canonicalParent, file.getName());
            return !inParent.getCanonicalFile().equals(inParent.getAbsoluteFile());
        } catch (IOException e) {
            return false;
        }
    }
}
