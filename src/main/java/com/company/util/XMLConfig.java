/*
 * Caches one XML Configuration in a static field shared by all three overloads. The first call
 * that loads successfully fixes the result, and later calls return that same object whatever file
 * name, File or stream they pass. A failed load leaves the field null, so the next call tries
 * again.
 */
package com.company.util;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * 使用commons-configuration读取XML配置文件
 *
 */
public class XMLConfig {

    private static Configuration config;

    public static Configuration getConfiguration(String fileName) throws ConfigurationException {
        if (config == null) {
            config = new XMLConfiguration(fileName);
        }
        return config;
    }

    public static Configuration getConfiguration(File file) throws ConfigurationException {
        if (config == null) {
            config = new XMLConfiguration(file);
        }
        return config;
    }

    public static Configuration getConfiguration(InputStream inputStream) throws ConfigurationException {
        if (config == null) {
            XMLConfiguration xmlConfig = new XMLConfiguration();
            xmlConfig.load(inputStream);
            config = xmlConfig;
        }
        return config;
    }

}
