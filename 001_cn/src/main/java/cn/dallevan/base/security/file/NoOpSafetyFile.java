package cn.dallevan.base.security.file;

import cn.dallevan.base.file.AssetPath;
import cn.dallevan.base.file.FileSource;

public class NoOpSafetyFile {
    public byte[] read() throws Exception {
        return null;
    }

    public boolean write(byte[] buff) throws Exception {
        return true;
    }

    /**
     * Accepts the same setters as a file builder but ignores each argument, and build returns a
     * new no-op instance.
     */
    public static class Builder {

        public Builder setFilePath(FileSource filePath) {
            return this;
        }

        public Builder setAssetPath(AssetPath assetPath) {
            return this;
        }

        public Builder withDefaults() {
            return this;
        }

        public Builder setEncrypter(SafetyFile.FileEncrypter encrypter) {
            return this;
        }

        public Builder withoutEncryption() {
            return this;
        }

        public Builder setMd5KeyName(String md5KeyName) {
            return this;
        }

        public NoOpSafetyFile build() {
            return new NoOpSafetyFile();
        }

    }
}
