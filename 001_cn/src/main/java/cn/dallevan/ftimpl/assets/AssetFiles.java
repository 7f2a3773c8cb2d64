package cn.dallevan.ftimpl.assets;

/**
 * Files the SDK reads from the game's assets.
 */
public class AssetFiles {
    /**
     * The game's local config (routes and switches), encrypted with the AES key and IV of KEY_FILE.
     * Made from 001_cn/src/main/config/config.json with
     * openssl enc -aes-128-cbc -K &lt;key&gt; -iv &lt;iv&gt; -in config.json -out config.dat
     */
    public static final String CONFIG_FILE = "dallevan/config.dat";

    /**
     * JSON: "publicKey" the server's public key as "version|Base64", "key" and "iv" the AES key and
     * IV (hex) of the SDK's local files.
     */
    public static final String KEY_FILE = "dallevan/key.json";

    private AssetFiles() {
    }
}
