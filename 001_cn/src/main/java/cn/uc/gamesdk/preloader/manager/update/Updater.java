/*
 * Installs a downloaded update in a module directory by rotating three folders named in update.ini
 * behind two link directories, the stable link and the update link. checkUpdate parses update.ini
 * and accepts the patch folder only when its version data and .verify both check out; otherwise it
 * removes the patch contents and the ini. applyUpdate then runs five steps in order: parse, copy
 * the stable folder's .apk plugins into the update folder, point the stable link at the update
 * folder, rewrite its .verify, and point the update link at the patch folder. It finally cleans
 * the old stable folder. Each attempted step sets a bit in mUpdateStep, which the rollback code
 * reads to undo exactly the steps reached, and the parsed UpdateIniHelper is cached across calls.
 */
package cn.uc.gamesdk.preloader.manager.update;

import android.text.format.DateFormat;

import cn.uc.gamesdk.preloader.consts.UConst;
import cn.uc.gamesdk.preloader.exception.RollbackFailedException;
import cn.uc.gamesdk.preloader.helper.UpdateIniHelper;
import cn.uc.gamesdk.preloader.helper.VersionIniHelper;
import cn.uc.gamesdk.preloader.log.DeployError;
import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.manager.verify.ModulesVerifier;
import cn.uc.gamesdk.preloader.utils.FileCopy;
import cn.uc.gamesdk.preloader.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class Updater {
    private static final String CLASS_NAME = Updater.class.getSimpleName();

    private static final String UPDATE_INI = "update.ini";

    private static final String FLAG = ".flag";

    /**
     * One bit per step, in execution order; normalRollback relies on the bits being consecutive
     * from 0x1 upward to find the last step reached.
     */
    private static final int STEP_PARSE_INI = 0x1;
    private static final int STEP_MOVE_PLGS = 0x2;
    private static final int STEP_CG_ST_LINK = 0x4;
    private static final int STEP_UP_VERIFY = 0x8;
    private static final int STEP_CG_UP_LINK = 0x10;

    /**
     * Bitmask of the steps applyUpdate has attempted, including a step that failed, since
     * checkStep sets the bit before testing the result; zero means no step has run.
     */
    private int mUpdateStep = 0;
    private String mModulePath = "";
    private String mUpdateIni = "";
    /**
     * Destination paths of plugins copied by movePlugins, which rollback must delete; created
     * lazily and drained front to back by normalRollback.
     */
    private LinkedList<String> mHasCopied = null;
    private UpdateIniHelper mUpdateIniHelper = null;
    /**
     * Link directory names relative to mModulePath: index 0 of UConst.LINK_DIR is the stable link,
     * index 1 the update link.
     */
    private final String mStableLink = UConst.LINK_DIR[0];
    private final String mUpdateLink = UConst.LINK_DIR[1];

    public Updater(String modulePath) {
        this.mModulePath = modulePath;
        this.mUpdateIni = mModulePath + File.separator + UPDATE_INI;
    }

    public String getUpdateIni() {
        return mUpdateIni;
    }

    public String getStable() {
        return mUpdateIniHelper != null ? mUpdateIniHelper.getStable() : "";
    }

    public String getUpdates() {
        return mUpdateIniHelper != null ? mUpdateIniHelper.getUpdate() : "";
    }

    public String getPatch() {
        return mUpdateIniHelper != null ? mUpdateIniHelper.getPatch() : "";
    }

    /**
     * Returns the last-modified date of <folder>/.flag as yyyy-MM-dd, or an empty string when
     * FileUtil.lastModified reports 0.
     */
    public String readFlag(String folderName) {
        String flagFilePath = mModulePath + File.separator + folderName + File.separator + FLAG;
        long lastModifiedTime = FileUtil.lastModified(flagFilePath);
        String flagDate = "";
        if (lastModifiedTime == 0) {
            flagDate = "";
        } else {
            flagDate = DateFormat.format("yyyy-MM-dd", lastModifiedTime).toString();
            LogHelper.instance().d(CLASS_NAME, "readFlag", FLAG + "文件最后修改时间:" + flagDate  + ", folderName:" + folderName);
        }
        return flagDate;
    }

    /**
     * A missing flag counts as success, so false means only that an existing flag could not be
     * deleted.
     */
    public boolean clearFlag(String folderName) {
        String flagFilePath = mModulePath + File.separator + folderName + File.separator + FLAG;
        File flagFile = new File(flagFilePath);
        boolean succ = true;
        if (!flagFile.exists()) {
            LogHelper.instance().d(CLASS_NAME, "clearFlag", FLAG + "文件不存在, folderName:" + folderName);
        } else {
            succ = flagFile.delete();
            LogHelper.instance().d(CLASS_NAME, "clearFlag", FLAG + "文件删除" + (succ ? "成功" : "失败") + ", folderName:" + folderName);
        }
        return succ;
    }

    /**
     * updater模块解析update.ini文件, 校验patch目录, 确认存在更新时返回true
     *
     * @return
     */
    public boolean checkUpdate() {
        // Outcomes: no update.ini returns false and touches nothing; a parse failure deletes only
        // update.ini, since the patch folder name is unknown; a parsed ini whose patch folder
        // fails VersionIniHelper.check or verifyDir has the patch folder cleaned and update.ini
        // deleted; only a passing patch keeps both and returns true.
        boolean checked = false;
        File ini = new File(mUpdateIni);
        if (ini.exists()) {
            if (parseIni()){
                String patchPath = mModulePath + File.separator + mUpdateIniHelper.getPatch();
                // 确保verify文件存到, 且和patch文件夹中所有的apk一致
                if (VersionIniHelper.check(patchPath)){
                    ModulesVerifier patchHelper = new ModulesVerifier(patchPath);
                    checked = patchHelper.verifyDir();
                }

                if (!checked){
                    //delete files in patch
                    FileUtil.clean(patchPath);
                }
            }

            if (!checked){
                //delete update.ini
                FileUtil.delete(ini);
            }
        }

        return checked;
    }

    /**
     * Records current in mUpdateStep before looking at the result, so a failed step is the top bit
     * normalRollback undoes. On failure it logs 300, rolls back, then logs 301 if rollback
     * returned true, or 302 if it returned false or threw. The step result is returned unchanged,
     * so applyUpdate's else-if chain stops at the first failure.
     */
    private boolean checkStep(int current, boolean lastSucc) {
        mUpdateStep |= current;
        if (!lastSucc){
            LogHelper.instance().a(300);
            int code = 302;
            try {
                if (applyRollback()){
                    code = 301;
                }
            } catch (RollbackFailedException e) {
                LogHelper.instance().e(CLASS_NAME, "checkStep", "回滚失败", e, 2);
            }
            LogHelper.instance().a(code);
        }
        return lastSucc;
    }

    public boolean applyRollback() throws RollbackFailedException {
        // With no steps recorded only forceRollback applies; otherwise the step-wise
        // normalRollback runs first and forceRollback is tried only if it returns false.
        return mUpdateStep == 0 ? forceRollback() : normalRollback() || forceRollback();
    }

    private boolean forceRollback() throws RollbackFailedException {
        boolean ret = true;
        // 强制回滚前, 如果update.ini文件解析失败, 那么连stabler指向哪都不知道, 只能清空所有link
        if (mUpdateIniHelper != null) {
            // Because of the &&, the stable link is not reset when resetting the update link
            // fails.
            ret &= (changeLink(mUpdateIniHelper.getUpdate(), mUpdateLink)
                    && changeLink(mUpdateIniHelper.getStable(), mStableLink));
        }
        if (ret) {
            // Cleans the update link directory when it lists entries, otherwise the stable link
            // path; a failure above leaves ret false and skips this.
            File updateLinkFile = new File(mModulePath, mUpdateLink);
            String[] list = updateLinkFile.list();
            if (list != null && list.length > 0)
                ret &= FileUtil.clean(updateLinkFile);
            else
                ret &= FileUtil.clean(mModulePath + File.separator + mStableLink);
        }

        // Any false result is turned into RollbackFailedException, so callers never see a false
        // return from this method.
        if (!ret) {
            throw new RollbackFailedException("强制回滚失败,客户端严重异常!");
        }
        return ret;
    }

    private boolean normalRollback() {
        boolean ret = true;
        // Finds the highest step of the unbroken run of set bits from 0x1. Example: mUpdateStep
        // 0x7 (the stable link change failed) shifts topFlag 1, 2, 4, 8, stops at the unset 0x8,
        // and the shift back yields STEP_CG_ST_LINK.
        int topFlag = STEP_PARSE_INI;
        while((mUpdateStep & topFlag) != 0) {
            topFlag <<= 1;
        }
        // Cases have no break, so entering at the top step falls through and undoes every earlier
        // step as well. Continuing the 0x7 example, the stable link is pointed back at the stable
        // folder and the copied plugins are deleted. The .verify rewrite is skipped because 0x4 is
        // below STEP_UP_VERIFY.
        switch (topFlag >>= 1 /*topFlag非0, 无需判断*/){
            case STEP_CG_UP_LINK:
                LogHelper.instance().d(CLASS_NAME, "normalRollback", "recover updates link");
                ret &= changeLink(mUpdateIniHelper.getUpdate(), mUpdateLink);
            case STEP_CG_ST_LINK:
            case STEP_UP_VERIFY:
                LogHelper.instance().d(CLASS_NAME, "normalRollback", "recover stable link");
                ret &= changeLink(mUpdateIniHelper.getStable(), mStableLink);
            case STEP_MOVE_PLGS:
                LogHelper.instance().d(CLASS_NAME, "normalRollback", "delete plugins from stable folder");
                if (ret && mHasCopied != null) {
                    String pluginPath = null;
                    // Stops at the first delete that fails, leaving that path and the rest in
                    // mHasCopied.
                    while(ret && (pluginPath = mHasCopied.pollFirst()) != null) {
                        LogHelper.instance().i(CLASS_NAME, "normalRollback", "rollback plugin: " + pluginPath);
                        ret &= FileUtil.delete(pluginPath);
                    }
                }

                // From STEP_UP_VERIFY on, .verify may have been written into the update folder
                // through the stable link; it is rewritten from the .apk files left after the
                // deletions so verifyDir still matches.
                if (ret && topFlag >= STEP_UP_VERIFY){
                    LogHelper.instance().d(CLASS_NAME, "normalRollback", "recover .verify in updates");
                    ModulesVerifier helper = new ModulesVerifier(mModulePath + File.separator + mUpdateIniHelper.getUpdate());
                    long time = helper.calcLastTime();
                    ret &= helper.writeVerify(time);
                }

            // Nothing to undo when only parsing was reached.
            case STEP_PARSE_INI:
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * updater主干执行流程
     *
     * @return
     */
    public DeployError applyUpdate(String updateVer) {
        // Returns null on success, otherwise the DeployError of the first failing step, after
        // rollback has already run inside checkStep.
        DeployError errCode = null;
        // downTime comes from the patch folder's .flag only if the ini is already parsed on this
        // instance, e.g. by checkUpdate; before that, getPatch returns an empty name.
        String downTime = readFlag(getPatch());
        HashMap<String, String> waExtraInfo = new HashMap<String, String>();
        waExtraInfo.put("sdkVer", updateVer);
        waExtraInfo.put("downTime", downTime);
        // Analytics codes: 400 at start, 401 on success, 402 with errorCode on failure, each
        // carrying sdkVer and downTime.
        LogHelper.instance().a(400, waExtraInfo);
        if (!checkStep(STEP_PARSE_INI, parseIni())) {
            errCode = DeployError.PARSE_UPDATE_FAIL;
        }else if (!checkStep(STEP_MOVE_PLGS, movePlugins(mUpdateIniHelper.getStable(), mUpdateIniHelper.getUpdate()))){
            errCode = DeployError.MOVE_PLUGS_FAIL;
        }else if (!checkStep(STEP_CG_ST_LINK, changeLink(mUpdateIniHelper.getUpdate(), mStableLink))) {
            errCode = DeployError.CH_ST_LINK_FAIL;
        }else{
            // The stable link now resolves to the update folder, so .verify is written there as
            // the MD5 of its newest .apk time, the value ModulesVerifier.verifyDir later checks.
            ModulesVerifier helper = new ModulesVerifier(mModulePath + File.separator + mStableLink);
            long lastTime = helper.calcLastTime();
            boolean stepSucc = helper.writeVerify(lastTime);
            if (!checkStep(STEP_UP_VERIFY, stepSucc)){
                errCode = DeployError.UP_VERIFY_FAIL;
            } else if (!checkStep(STEP_CG_UP_LINK, changeLink(mUpdateIniHelper.getPatch(), mUpdateLink))) {
                errCode = DeployError.CH_UP_LINK_FAIL;
            }else {
                // Both links have moved on, so the old stable folder's contents are cleaned.
                FileUtil.clean(mModulePath + File.separator + mUpdateIniHelper.getStable());
            }

        }

        // update.ini is removed on success and on failure, so a later checkUpdate returns false
        // until a new ini is present.
        FileUtil.delete(mUpdateIni);

        if (errCode == null) {
            LogHelper.instance().a(401, waExtraInfo);
        } else {
            waExtraInfo.put("errorCode", errCode.getCode());
            LogHelper.instance().a(402, waExtraInfo);
        }

        return errCode;
    }

    /**
     * step:1 解析update.ini文件
     *
     * @return true: 解析成功,   false:  解析失败
     */
    private boolean parseIni() {
        // Parses at most once per instance: a successful helper is cached, while a failed read
        // resets it to null so the next call retries and the getters return empty strings.
        boolean ret = true;
        if (mUpdateIniHelper == null){
            mUpdateIniHelper = new UpdateIniHelper(mUpdateIni);
            ret = mUpdateIniHelper.readIni();
            if (!ret) {
                mUpdateIniHelper = null;
            }
        }
        return ret;
    }

    /**
     * step:2 plugins中的plugin复制到updates中来
     *
     * @return true:成功   false:失败
     */
    private boolean movePlugins(String src, String dst) {
        // ret holds the FileCopy result of the last .apk copied. With no source directory, no
        // destination or no .apk files, it stays 0 and is compared as such.
        int ret = 0;
        String srcFullPath = mModulePath + File.separator + src;
        String dstFullPath = mModulePath + File.separator + dst;
        File srcFile = new File(srcFullPath);
        if (srcFile.exists() && srcFile.isDirectory()) {
            File dstFile = new File(dstFullPath);
            if (dstFile.exists()) {
                File[] listFiles = srcFile.listFiles();
                if (listFiles != null){
                    for (File plugin : listFiles){
                        if (plugin.getName().endsWith(".apk")){
                            String dstPath = dstFullPath + File.separator + plugin.getName();
                            ret = FileCopy.copy(plugin.getAbsolutePath(), dstPath, false);
                            // Results below COPIED stop the loop, leaving the failing value to be
                            // returned. Results from COPIED up to KEPT are recorded for deletion
                            // on rollback, while results at KEPT or above are not recorded, so
                            // rollback leaves those files.
                            if (ret < FileCopy.COPIED) {
                                LogHelper.instance().e(CLASS_NAME, "movePlugins", String.format("copy %s failed", plugin.getAbsolutePath()), null, 2);
                                break;
                            } else {
                                // 记录复制结果为1的目标文件, 回滚时删除
                                if (ret < FileCopy.KEPT) {
                                    if (mHasCopied == null)
                                        mHasCopied = new LinkedList<String>();
                                    mHasCopied.addLast(dstPath);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret > FileCopy.FAILED;
    }

    /**
     * step:3 改变动态链接
     *
     * @return true:成功  false:失败
     */
    private boolean changeLink(String src, String dst) {
        // Resolves both paths through FileUtil.readSymlink and does nothing when they already
        // match, so rollback can call it on a link already in place. Otherwise any existing dst is
        // deleted, ignoring the delete result, and a new symlink to the absolute resolved source
        // is created. Only a failed createSymlink returns false.
        boolean success = true;
        String srcFullPath = mModulePath + File.separator + src;
        String dstFullPath = mModulePath + File.separator + dst;
        //links必须在[dir/links_dir]下建立symlink
        String realSrcPath = FileUtil.readSymlink(srcFullPath);
        File dstFile = new File(dstFullPath);
        String realDstPath = FileUtil.readSymlink(dstFullPath);
        if (!realSrcPath.equals(realDstPath)){
            if (dstFile.exists()){
                dstFile.delete();
            }
            File realSrcFile = new File(realSrcPath);
            String realSrcFileAbsPath = realSrcFile.getAbsolutePath(); // 约定只建立源文件绝对路径
            if (!FileUtil.createSymlink(realSrcFileAbsPath, dstFullPath)){
                success = false;
            }
        }
        return success;
    }
}
