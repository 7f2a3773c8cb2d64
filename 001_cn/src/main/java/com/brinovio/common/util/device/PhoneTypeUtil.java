/*
 * Reads the system build properties file once per BuildProperties instance and answers lookups
 * from that snapshot. Creating an instance throws IOException when the file cannot be opened or
 * loaded.
 */
package com.brinovio.common.util.device;

import com.brinovio.common.util.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PhoneTypeUtil {

    /**
     * The system build properties, loaded from /system/build.prop.
     */
    public static class BuildProperties {
        private final Properties mProperties = new Properties();

        private BuildProperties() throws IOException {
            FileInputStream in = new FileInputStream(new File("/system", "build.prop"));
            try {
                mProperties.load(in);
            } finally {
                // Closed in finally so a failed load does not leave the stream open; the exception
                // still reaches the caller.
                IOUtils.safeClose(in);
            }
        }

        public static BuildProperties newInstance() throws IOException {
            return new BuildProperties();
        }

        public String getProperty(String key, String defaultValue) {
            return mProperties.getProperty(key, defaultValue);
        }
    }
}
