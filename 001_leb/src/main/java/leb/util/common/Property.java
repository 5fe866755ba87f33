/*
 * Loads a properties resource from the classpath when an instance is built and answers key lookups
 * from it. load picks the resource path, adding an env/<profile>/ prefix when the maven.profile
 * system property is set. The private constructor resolves that path through the class loaders and
 * fills properties. A resource that cannot be found or read raises RuntimeException at load time.
 */
package leb.util.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Property {

    private static final Logger log = LoggerFactory.getLogger(Property.class);
    private Properties properties = null;

    private Property(String filePath) {

        if (properties == null) {
            properties = new Properties();
            InputStream in = null;
            try {
                in = ClassLoader.getSystemClassLoader().getResourceAsStream(filePath);
                // If the system class loader has no stream, getResource is tried on the system
                // loader and then on the thread's context class loader before giving up.
                if (in != null) {
                    properties.load(in);
                } else {
                    URL url = ClassLoader.getSystemClassLoader().getResource(filePath);
                    if (url == null) {
                        url = Thread.currentThread().getContextClassLoader().getResource(filePath);
                    }
                    if (url != null) {
                        in = url.openStream();
                        properties.load(in);
                        log.debug("properties file {} loaded", url.getPath());
                    } else
                        throw new RuntimeException("Can not load properties file from " + filePath);
                }
            } catch (IOException e) {
                throw new RuntimeException("Can not load properties file from " + filePath, e);
            } finally {
                IOUtils.closeQuietly(in);
            }
        }
    }

    /**
     * With maven.profile set to dev, "app.properties" resolves to "env/dev/app.properties"; a
     * leading StringConsts.SLASH is stripped first so it is not doubled after the prefix.
     */
    public static Property load(String filePath) {
        String profile = System.getProperty("maven.profile");
        if (profile != null) {
            if (filePath.startsWith(StringConsts.SLASH)) {
                filePath = filePath.substring(1);
            }
            return new Property("env/" + profile + "/" + filePath);
        } else
            return new Property(filePath);
    }

    /**
     * Returns null for a key absent from the loaded file.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
