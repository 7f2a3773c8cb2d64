/*
 * Mutable record of a plugin name, plugin MD5 and odex MD5, all empty by default.
 */
package cn.uc.gamesdk.preloader.manager.verify;

public class OdexVerifyData {

	public String mPluginName = "";

    public String mPluginMd5 = "";

    public String mOdexMd5 = "";

	public void dump(){
	}
}
