/*
 * Makes sure each file named in configFiles exists in the config directory by copying a bundled
 * default for any that is missing, and leaves existing files untouched. ConfigHandler runs
 * initialize after creating that directory and before loading settings.properties, so a first run
 * still has a file to load.
 */
package eu.britevex.esub.validator.gui.util;

import eu.britevex.esub.validator.gui.BundleIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides methods to initialize the  configuration settings.
 *
 */
public class DefaultConfig
{
    private final static Logger log = LogManager.getLogger(DefaultConfig.class.getName());

    /**
     * Each name is resolved both against CONFIG_PATH and under the bundle's config/ folder.
     */
    private static String[] configFiles =
    { "settings.properties" };

    
    /**
     * Initialize the default configurations.
     * 
     * @throws IOException
     */
    public static void initialize() throws IOException
    {
        for (String configFile : configFiles)
        {
            initConfigFile(configFile);
        }
    }
    /**
     * Copy the default configuration file from the bundle if it does not exist yet.
     * 
     * @param configFileName
     * @throws IOException
     */
    private static void initConfigFile(String configFileName) throws IOException
    {
        Path configFilePath = ConfigHandler.CONFIG_PATH.resolve(configFileName);
        // With NOFOLLOW_LINKS a symbolic link at this path counts as existing even if its target
        // is gone, so no default is copied over it.
        if (!Files.exists(configFilePath, LinkOption.NOFOLLOW_LINKS))
        {
            log.debug("Create default configuration file: {}", configFilePath);
            URL defaultConfigFile =
                    new URL(BundleIdentifier.getResource(new StringBuilder("config/").append(configFileName).toString()));

            try (InputStream is = defaultConfigFile.openStream()) {
                // REPLACE_EXISTING lets the copy overwrite a file that appeared between the
                // existence check and this call.
                Files.copy(is, configFilePath, StandardCopyOption.REPLACE_EXISTING);
            }
        }

    }

}
