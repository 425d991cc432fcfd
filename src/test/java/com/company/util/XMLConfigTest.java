/*
 * Checks XMLConfig's cached loading. A malformed stream must throw ConfigurationException and
 * leave nothing cached. The first successful load is then returned for every later call, whatever
 * source is named. The steps rely on this shared cache, so their order inside the test matters.
 */
package com.company.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void failedLoadCachesNothingThenFirstLoadIsKept() throws Exception {
        try {
            XMLConfig.getConfiguration(new ByteArrayInputStream("<config><db>".getBytes("UTF-8")));
            fail("malformed XML loaded");
        } catch (ConfigurationException expected) {
        }

        // TemporaryFolder deletes the file after the test.
        File file = folder.newFile("app.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write("<config><db><host>127.0.0.1</host></db><tag>a</tag><tag>b</tag></config>".getBytes("UTF-8"));
        out.close();

        Configuration config = XMLConfig.getConfiguration(file);
        assertEquals("127.0.0.1", config.getString("db.host"));
        // Repeated tag elements are read back as one list, in document order.
        assertEquals(Arrays.asList("a", "b"), config.getList("tag"));
        // another.xml need not exist: the cached configuration is expected to be returned without
        // any load.
        assertSame(config, XMLConfig.getConfiguration("another.xml"));
    }
}
