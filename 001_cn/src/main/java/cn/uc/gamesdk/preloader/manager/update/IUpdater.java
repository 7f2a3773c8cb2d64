/*
 * Declares the update contract: check for an update, apply one for an SDK version, or roll back.
 */
package cn.uc.gamesdk.preloader.manager.update;

import cn.uc.gamesdk.preloader.log.DeployError;

public interface IUpdater {
    boolean checkUpdate();
    DeployError applyUpdate(String sdkVer);
    boolean applyRollback();
}
