package cn.dallevan.ftimpl.assets;

/**
 * Files the SDK reads from the game's assets.
 */
public class AssetFiles {
    /**
     * The game's local config (routes and switches), encrypted with the AES key and IV of KEY_FILE.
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
