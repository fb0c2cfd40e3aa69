/*
 * Loads the system build.prop file into a Properties table once per instance and answers lookups
 * from that table. getInstance reads the file again on every call, and any read failure reaches
 * the caller as IOException. The stream is closed even when loading fails.
 */
package com.elrolor.cjp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads /system/build.prop (ROM name and version properties).
 */
public class BuildProp {
    private final Properties properties = new Properties();

    private BuildProp() throws IOException {
        InputStream in = new FileInputStream(new File("/system/build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public static BuildProp getInstance() throws IOException {
        return new BuildProp();
    }

    /**
     * Returns null for a key the file does not define.
     */
    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public String getPropertyOrDefault(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
