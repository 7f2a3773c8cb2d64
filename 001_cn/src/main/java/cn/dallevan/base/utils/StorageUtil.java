package cn.dallevan.base.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

@SuppressWarnings("deprecation")
/**
 * check Internal device storage and external device(e.g sdcard) storage.
 * use {@link #internalLeftSpace()} and {@link #sdCardLeftSpaceMb()} to get the left space
 */
public class StorageUtil {

    /**
     * These two constants are not referenced in this class.
     */
    public static final int INTERNAL = 1;
    public static final int SDCARD = 2;


    /**
     * is sdcard mounted and writable
     */
    public static boolean isSDCardMouted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite();
    }


    /**
     * get path of sdcard
     */
    public static String getSDCardPath() {
        File sdDir = null;
        String sdcardPath = "";
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()); // is sdcard present


        // Both branches yield the external storage directory path, whether or not it is mounted.
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// fetch
            // directory
            sdcardPath = sdDir.getAbsolutePath();
        } else {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdcardPath;
    }

    /**
     * Parent path of the app's files directory.
     */
    public static String getDataPath() {
        return AppContextHelper.appContext().getFilesDir().getParent();
    }

    /**
     * Cache path for caching memory data.
     */
    public static String getCacheDir() {
        return AppContextHelper.appContext().getCacheDir().getAbsolutePath();
    }

    /**
     * used for Android internal storage.
     */
    public static String getFileDir() {
        return AppContextHelper.appContext().getFilesDir().getAbsolutePath();
    }

    /**
     * get left space of external sdcard.
     *
     * @return - megabyte(MB)
     */
    public static double sdCardLeftSpaceMb() {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return calcAvailableSpaceMb(sdcardPath);
    }

    /**
     * get left space of external sdcard.
     *
     * @return - byte
     */
    public static long sdCardLeftSpaceByte() {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return calcAvailableSpaceByte(sdcardPath);
    }

    /**
     * check internal storage space is enough for you needs
     */
    public static boolean internalEnough(int sizeMb) {
        boolean ishasSpace = false;
        if (internalLeftSpace() > sizeMb) {
            ishasSpace = true;

        }
        return ishasSpace;

    }

    /**
     * get left space of internal storage.
     *
     * @return - MB
     */
    public static double internalLeftSpace() {
        String path = getFileDir();
        return calcAvailableSpaceMb(path);
    }

    /**
     * check whether there is some free space or not that can be used by current
     * app.
     */
    public static boolean isAppDataDirLeftSpaceEnough(int dataLen) {
        boolean ishasSpace = false;
        if (getDataDirLeftSpace() > dataLen) {
            ishasSpace = true;

        }
        return ishasSpace;

    }

    /**
     * check whether the mounted sdcard has more than the given space left.
     *
     * @param sizeMb - MB
     */
    public static boolean sdcardEnoughMb(int sizeMb) {
        boolean isHasSpace = false;
        if (isSDCardMouted()) {
            if (sizeMb < sdCardLeftSpaceMb()) {
                isHasSpace = true;

            }
        }
        return isHasSpace;

    }

    /**
     * check whether the mounted sdcard has more than the given space left.
     *
     * @param sizeByte - byte
     */
    public static boolean sdcardEnoughByte(long sizeByte) {
        boolean isHasSpace = false;
        if (isSDCardMouted()) {
            if (sizeByte < sdCardLeftSpaceByte()) {
                isHasSpace = true;

            }
        }
        return isHasSpace;

    }

    /**
     * is the sdcard left space enough or not
     *
     * @return true/false
     */
    public static boolean isSdCardLeftSpaceEnough(int sizeMb) {

        boolean isHasSpace = false;
        File sdcardDir = Environment.getExternalStorageDirectory();

        // is sdcard present and writable
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) && sdcardDir.canWrite()) {
            if (sizeMb < getSdCardLeftSpace()) {
                isHasSpace = true;

            }
        }
        return isHasSpace;

    }

    /**
     * get left space of internal storage.
     *
     * @return - MB
     */
    public static double getDataDirLeftSpace() {
        String path = getFileDir();
        return getAvailableSpace(path);
    }

    /**
     * get left space of external sdcard.
     *
     * @return - MB
     */
    public static double getSdCardLeftSpace() {
        String sdcardPath = getSDCardPath();
        return getAvailableSpace(sdcardPath);
    }

    private static double getAvailableSpace(String path) {
        // For example, 2,147,483,648 free bytes give 2048.0 MB.
        return calcAvailableSpaceByte(path) / (1024.0 * 1024);
    }

    private static double calcAvailableSpaceMb(String path) {
        return calcAvailableSpaceByte(path) / (1024.0 * 1024);

    }
    
    /**
     * The long-returning StatFs methods are used only from API 18 on, which the SDK check
     * guarantees.
     */
    @SuppressLint("NewApi")
    private static long calcAvailableSpaceByte(String path) {
        // get path of SD card or internal space
        StatFs stat = new StatFs(path);
        long blockSize,availableBlocks;
        if (Build.VERSION.SDK_INT < 18) {
        	blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } else {
        	blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        
        // The multiplication is done in long so large volumes don't overflow int. For example,
        // 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes.
        return availableBlocks * blockSize;
        
    }
}
