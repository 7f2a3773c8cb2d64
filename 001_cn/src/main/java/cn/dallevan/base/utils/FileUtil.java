/*
 * Static helpers that read whole files and asset entries into byte arrays, write byte arrays to
 * files, walk directory trees into caller-supplied lists, and create, test or delete paths. Reads
 * and writes use 1024-byte buffered loops. I/O errors are printed, and the method then returns
 * null or nothing instead of throwing. write relies on ensureNewFile to give it an empty file. The
 * FilePath overloads of exist and deleteIfExist pass the FilePath's toString to the String
 * versions.
 */
package cn.dallevan.base.utils;

import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.stream.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileUtil {

    /**
     * read an asset file
     */
    public static byte[] readAssetFile(String fileName) {
        // Both streams start as null so the finally block can close whichever ones were opened. A
        // missing asset or a read error prints the trace and falls through to the null return.
        InputStream inputReader = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputReader = AppContextHelper.assets().open(fileName);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            // Each pass copies only len bytes, so a short final read (for example 300 of 1024)
            // adds no stale bytes from the buffer.
            while ((len = inputReader.read(buff)) != -1) {
                byteArrayOutputStream.write(buff, 0, len);
            }
            byteArrayOutputStream.flush();

            return byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(inputReader);
            StreamUtil.close(byteArrayOutputStream);
        }
        return null;
    }

    /**
     * Replaces the file at filePath so it holds exactly data. ensureNewFile deletes any old file
     * first, so no bytes from a longer previous file remain. Failures are printed and not reported
     * to the caller.
     */
    public static void write(String filePath, byte[] data) {
        OutputStream os = null;
        try {
            File file = ensureNewFile(filePath);
            os = new FileOutputStream(file);
            os.write(data);
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(os);
        }
    }

    /**
     * Returns null for a null or missing path. If a read fails partway, the bytes gathered so far
     * are still returned. A directory path gives an empty array, because FileInputStream refuses
     * to open a directory.
     */
    public static byte[] read(String filePath) {
        FileInputStream fileIn = null;
        if (filePath != null && new File(filePath).exists()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                fileIn = new FileInputStream(filePath);
                int len;
                byte[] buff = new byte[1024];
                while ((len = fileIn.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(fileIn);
                StreamUtil.close(out);
            }
            return out.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * Depth-first walk that appends every non-directory entry under file to list and never clears
     * the list. A plain file passed in is added on its own. Null arguments and empty or unlistable
     * directories add nothing.
     */
    public static void listFiles(File file, List<File> list) {
        if (file != null && list != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        listFiles(f, list);
                    }
                }
            } else {
                list.add(file);
            }
        }
    }

    /**
     * list files of target directory
     */
    public static void listFiles(File file, List<File> list, FileFilter filter) {
        // The filter is applied to the children at every level, subdirectories included, so a
        // filter that rejects directories also stops descent into them. The starting file itself
        // is never filtered.
        if (file != null && list != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles(filter);
                if (files != null && files.length != 0) {
                    for (File f : files) {
                        listFiles(f, list, filter);
                    }
                }
            } else {
                list.add(file);
            }
        }
    }

    /**
     * whether the specific path is empty or not. The target path maybe a file or a directory.
     * Only an existing directory with children counts as not empty.
     */
    public static boolean isDirEmpty(String pathDir) {
        if (StringUtil.isEmpty(pathDir)) {
            return true;
        }

        File file = new File(pathDir);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // A failed listing (null) is treated the same as an empty directory.
                return files == null || files.length == 0;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * check whether the specific path exists or not
     */
    public static boolean exist(String pathFile) {
        if (StringUtil.isEmpty(pathFile)) {
            return false;
        }
        File file = new File(pathFile);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * check whether the specific path exists or not
     */
    public static boolean exist(FilePath filePath) {
        return exist(filePath.toString());
    }

    /**
     * delete the file or folder if exist
     */
    public static void deleteIfExist(String path) {
        if (!StringUtil.isEmpty(path)) {
            try {
                File file = new File(path);
                // File.delete signals failure by returning false rather than throwing. A directory
                // is removed only when it is already empty.
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * delete the file or folder if exist
     */
    public static void deleteIfExist(FilePath filePath) {
        if (filePath != null) {
            deleteIfExist(filePath.toString());
        }
    }

    /**
     * ensure a new file if not exist. Or delete the old one and create a new one. <strong>Notice:</strong>
     * Before you call the method, make sure it is file path, not folder path!!!
     */
    public static File ensureNewFile(String pathFile) {
        if (StringUtil.isEmpty(pathFile)) {
            return null;
        }

        File file = new File(pathFile);
        try {
            if (!file.exists()) {
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();// create folder if not exist
                } else {
                    file.createNewFile();
                }
            } else {
                // Deleting and then recreating leaves a zero-length file, which is how write drops
                // old content.
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * ensure a new folder if not exist
     *
     * @return success(true) or fail(false).
     */
    public static boolean ensureFolder(String pathDir) {
        if (StringUtil.isEmpty(pathDir)) {
            return false;
        }

        File file = new File(pathDir);
        if (file.exists()) {
            // A plain file is in the way, so it is removed and replaced by a directory. mkdir is
            // enough here because the parent of an existing file already exists.
            if (file.isFile()) {
                file.delete();
                return file.mkdir();
            }
            return true;
        } else {
            return file.mkdirs();
        }
    }

    /**
     * get directory size. NOT include itself.
     *
     * @return bytes
     */
    public static long getDirSize(File dir) {
        long size = 0;
        // Recurses into each subdirectory. A null or non-directory argument gives 0.
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        size += file.length();
                    } else if (file.isDirectory()) {
                        size += file.length();
                        size += getDirSize(file);
                    }
                }
            }
        }
        return size;
    }
}
