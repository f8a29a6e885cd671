package eu.britevex.esub.validator.gui.util;

import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides methods to load, save, and access configuration settings.
 *
 */
public class ConfigHandler
{
    private final static Logger log = LogManager.getLogger(ConfigHandler.class.getName());

    /**
     * Path of the directory for configuration files
     */
    public static final Path CONFIG_PATH = ValidatorSettings.DEFAULT_APP_DATA.resolve("config");

    private static final Path CONFIG_FILE_PATH = CONFIG_PATH.resolve("settings.properties");

    private static Properties props;

    /**
     * The block comes after the path fields, so CONFIG_PATH is set when initConfigs runs,
     * including when DefaultConfig reads it. A thrown Error makes class initialisation fail, so
     * every later use of this class fails too.
     */
    static
    {
        initConfigs();
    }

    /**
     * Get the current value of the specified setting.
     * 
     * @param setting
     * @return the stored value, or the default value of the setting
     */
    public static String getSetting(SettingsIdentifiers setting)
    {
        // A value stored in the file wins; a missing key falls back to the setting's default.
        return props.getProperty(setting.getKey(), setting.getDefaultValue());
    }

    /**
     * Get the current boolean value of the specified setting.
     * 
     * @param setting
     * @return the stored value, or the default value of the setting, as boolean
     */
    public static boolean getSettingBool(SettingsIdentifiers setting)
    {
        // Only the text "true", in any case, gives true; any other stored text gives false.
        return Boolean.valueOf(props.getProperty(setting.getKey(), setting.getDefaultValue()));

    }

    /**
     * Set the value of the specified setting
     * 
     * @param setting key
     * @param value
     */
    public static void setSetting(SettingsIdentifiers setting, Object value)
    {
        // This changes only the in-memory copy; saveSettings writes it to disk. The value must not
        // be null.
        props.setProperty(setting.getKey(), value.toString());
    }


    /**
     * Initialize the config variables.
     */
    private static void initConfigs()
    {
        // Defaults are written first, so on first start a settings file exists to be loaded.
        // Existing files are left untouched.
        initDefaultConfig();
        props = new Properties();
        try (FileInputStream fis = new FileInputStream(CONFIG_FILE_PATH.toFile()))
        {
            props.load(fis);
        }
        catch (Exception ex)
        {
            log.fatal("the local configuration '{}' could not be loaded. Error message: {}",
                    CONFIG_FILE_PATH.getFileName(), ex.getMessage());
            log.fatal(ex);
            // An Error is thrown because the application cannot run without its settings.
            throw new Error(ex);
        }
        setLogLevel(SettingsIdentifiers.LOG_LEVEL.getValue());
        LastOpenedSubmissionsHandler.loadFromSettings(props);
      
    }

    /**
     * Initialize the default configurations. Create the corresponding directory if necessary.
     */
    private static void initDefaultConfig()
    {
        if (!Files.exists(CONFIG_PATH, LinkOption.NOFOLLOW_LINKS))
        {
            try
            {
                Files.createDirectories(CONFIG_PATH);
            }
            catch (IOException e)
            {
                log.fatal("Could not create config directory: {}. Error message: {}", CONFIG_PATH, e.getMessage());
                log.fatal(e);
                throw new Error(e);
            }
        }
        try
        {
            DefaultConfig.initialize();
        }
        catch (Exception ioe)
        {
            log.fatal("Could not initialize default configuration files in directory: {}. Error message: {}",
                    CONFIG_PATH, ioe.getMessage());
            log.fatal(ioe);
            throw new Error(ioe);
        }
    }

    /**
     * Save the current values of all config parameters to the properties file in the app data directory.
     */
    public static void saveSettings(Shell shell)
    {
        // A fresh Properties object is used, so the file ends up holding only the known settings
        // that differ from their defaults. Other keys from the loaded file are dropped.
        Properties props = new Properties();
        
        for (SettingsIdentifiers setting : SettingsIdentifiers.values())
        {
            if(SettingsIdentifiers.LAST_OPENED_SUB.equals(setting))
            {
                LastOpenedSubmissionsHandler.addToSettings(props);
            }
            else
            {
                String settingValue = null;
                if (setting.isBoolean())
                {
                    settingValue = String.valueOf(setting.getValueBool());
                }
                else
                {
                    settingValue = setting.getValue();
                }
                
                // Store parameters that are different from default values.
                if (!setting.getDefaultValue().equals(settingValue))
                {
                    props.setProperty(setting.getKey(), settingValue);
                }
                else
                {
                    props.remove(setting.getKey());
                }
            }

        }

        try (FileOutputStream fos = new FileOutputStream(CONFIG_FILE_PATH.toFile()))
        {
            props.store(fos, "eSubmission Validator settings");
        }
        catch (Exception ex)
        {
            // A failed save is shown to the user and not rethrown; in-memory values stay as they
            // are.
            DialogHelper.showError(shell, "Could not save settings", ex);
        }
    }

    /**
     * Set the log level
     * 
     * @param logLevelStr
     */
    public static void setLogLevel(String logLevelStr)
    {
        // An unknown level name falls back to ERROR, for example "debug" gives DEBUG and "verbose"
        // gives ERROR.
        Level logLevel = Level.toLevel(logLevelStr.toUpperCase(), Level.ERROR);
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        Configuration config = ctx.getConfiguration();
        LoggerConfig loggerConfig = config.getLoggerConfig(LogManager.ROOT_LOGGER_NAME);
        loggerConfig.setLevel(logLevel);
        ctx.updateLoggers();  // This causes all Loggers to refetch information from their LoggerConfig.
    }

}
