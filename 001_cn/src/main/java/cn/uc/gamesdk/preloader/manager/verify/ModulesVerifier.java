/*
 * Marks and checks a module directory's .apk set with a .verify file holding the MD5 of the
 * decimal newest .apk modification time from FileUtil.getLastTimeFromDir. writeVerify stores that
 * hash for a given time, as computed by calcLastTime. verifyDir recomputes the hash and compares
 * it with the file's first line, so any change to the newest .apk time makes the check fail.
 */
package cn.uc.gamesdk.preloader.manager.verify;

import cn.uc.gamesdk.preloader.utils.FileUtil;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import cn.uc.gamesdk.preloader.utils.Path;
import cn.uc.gamesdk.preloader.utils.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ModulesVerifier {
    private Path mModulePath;

    public ModulesVerifier(String filePath) {
        this.mModulePath = new Path(filePath);
    }

    /**
     * Overwrites .verify with the hash alone, with no newline. Returns false if the file cannot be
     * opened or written, after printing the exception.
     */
    public boolean writeVerify(long time) {
        Path verifyFile = mModulePath.clone().join(".verify");
        boolean success = false;
        FileOutputStream verifyOutput = null;
        try {
            verifyOutput = new FileOutputStream(verifyFile.getFullPath());
            String md5Summary = HashUtil.md5(String.valueOf(time));
            verifyOutput.write(md5Summary.getBytes());
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(verifyOutput);
        }
        return success;
    }

    /**
     * False when .verify is missing or unreadable, or when it is empty, since readLine then gives
     * null, which never equals the hash.
     */
    public boolean verifyDir() {
        Path verify = mModulePath.clone().join(".verify");
        File verifyFile = new File(verify.getFullPath());

        boolean verifyResult = false;
        if (verifyFile.exists()) {
            InputStreamReader verifyInput = null;
            BufferedReader verifyReader = null;
            try {
                verifyInput = new InputStreamReader(new FileInputStream(verifyFile));
                verifyReader = new BufferedReader(verifyInput);
                String verifyCode = verifyReader.readLine();

                long lastTime = calcLastTime();
                String lastTimeMd5 = HashUtil.md5(String.valueOf(lastTime));
                if (lastTimeMd5.equals(verifyCode)) {
                    verifyResult = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(verifyReader);
                StreamUtil.close(verifyInput);
            }
        }

        return verifyResult;
    }

    public long calcLastTime() {
        return FileUtil.getLastTimeFromDir(mModulePath.getFullPath(), ".apk");
    }
}
