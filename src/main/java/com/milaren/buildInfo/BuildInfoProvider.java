package com.milaren.buildInfo;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildInfoProvider {

    private final static Logger logger = LoggerFactory.getLogger(BuildInfoProvider.class.getCanonicalName());

    private final static String BUILD_PROPERTIES_FILENAME = "build.properties";

    private final static String UNKNOWN = "UNKNOWN";

    private final static String MODULE_NAME_PROPERTY = "module.name";
    private final static String MODULE_VERSION_PROPERTY = "module.version";

    // Timestamp properties
    private final static String TIMESTAMP_FORMAT_PROPERTY = "build.timestampFormat";
    private final static String TIMESTAMP_PROPERTY = "build.timestamp";

    private final static String COPYRIGHT_PROPERTY = "copyright";
    private final List<String> patents = Arrays.asList("U.S. Patent No 7,698,109.", 
            "Israel Patent No 162627.", 
            "China Patent No ZL02827405.9.",
            "Australia Patent No 2002358465.",
            "Russia Patent No 2324975.");

    /**
     * Shared across all callers; keyed by the raw folder argument, so "core" and "core/" get
     * separate instances.
     */
    static Map<String , BuildInfoProvider> providersMap = new HashMap<>();

    private Properties properties = new Properties();
    private final String copyright;
    private final String buildPropertiesFolder;

    /**
     * Order matters: init must fill properties before initCopyright reads them.
     */
    BuildInfoProvider(String buildPropertiesFolder) {
        this.buildPropertiesFolder = buildPropertiesFolder;
        String buildPropertiesPath = getBuildPropertiesPath(buildPropertiesFolder);
        init(buildPropertiesPath);
        copyright = initCopyright();
    }
    
    /**
     * Instances are cached per folder argument, so the properties file is read once per folder.
     * The map is a plain HashMap, so calls are synchronized to build and store one instance each.
     */
    public static synchronized BuildInfoProvider instance(String buildPropertiesFolder) {
        BuildInfoProvider instance = providersMap.get(buildPropertiesFolder);
        if (instance == null) {
            instance = new BuildInfoProvider(buildPropertiesFolder);
            providersMap.put(buildPropertiesFolder, instance);            
        }
        return instance;
    }

    /**
     * A null or blank folder means the classpath root; "core" gives "core/build.properties".
     */
    private String getBuildPropertiesPath(String folder) {
        if (folder == null || folder.trim().length() == 0) {
            return BUILD_PROPERTIES_FILENAME;
        }
        return folder + "/" + BUILD_PROPERTIES_FILENAME;
    }

    /**
     * If the resource is absent or unreadable the failure is only logged at debug and properties
     * stay empty, so every getter falls back to its default.
     */
    private void init(String buildPropertiesPath) {
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(buildPropertiesPath);
        try {
            properties.load(is);
        } catch (Exception e) {
            logger.debug("Could not load properties from {}: {}", buildPropertiesPath, e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                logger.error("Major problem detected while closing stream", e);
            }
        }
    }

    /**
     * Blank values count as missing; callers can test the result with isUnknown.
     */
    private String getProperty(String propertyName) {
        String property = properties.getProperty(propertyName);
        if (property == null || property.trim().equals("")) {
            return UNKNOWN;
        }
        return property;
    }

    public String getShortBanner() {
        return String.format("%s. %s", getModuleInfo(), getCopyright());
    }
    
    public String getBanner() {
        // %n inserts the platform line separator, so the banner spans three lines.
        return String.format("%s%n%s%n%s", getModuleInfo(), getCopyright(), getPatentsString());
    }

    public String getModuleInfo() {
        return String.format("%s v%s", getModuleName(), getVersion());
    }

    /**
     * Falls back to the folder argument, so folder "core" with no file yields module info "core
     * vDEV".
     */
    public String getModuleName() {
        String property = properties.getProperty(MODULE_NAME_PROPERTY);
        if (property == null || property.trim().equals("")) {
            return buildPropertiesFolder;
        }
        return property;
    }

    public String getVersion() {
        String property = properties.getProperty(MODULE_VERSION_PROPERTY);
        if (property == null || property.trim().equals("")) {
            return "DEV";
        }
        return property;
    }

    public String getCopyright() {
        return copyright;
    }
    
    /**
     * Computed once in the constructor, so the default year is the year the instance was created,
     * not the year of the call.
     */
    private String initCopyright() {
        String property = properties.getProperty(COPYRIGHT_PROPERTY);
        if (property == null || property.trim().equals("")) {
            return "Copyright \u00a9 " + currentYear() + " Example Company (DEV).";
        }
        return property;
    }

    /**
     * Arrays.asList yields a fixed-size list: callers can replace elements but not add or remove
     * them.
     */
    public List<String> getPatents() {
        return patents;
    }
    
    public String getPatentsString() {
        StringBuilder sb = new StringBuilder();
        // Each entry is followed by a space, so the result ends with a trailing space.
        for (String patent : patents) {
            sb.append(patent);
            sb.append(' ');
        }
        return sb.toString();
    }
    
    private String currentYear() {
        return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Unlike getTimestamp, a missing format yields an empty string rather than the UNKNOWN
     * sentinel.
     */
    String getTimestampFormat() {
        String property = properties.getProperty(TIMESTAMP_FORMAT_PROPERTY);
        if (property == null || property.trim().equals("")) {
            return "";
        }
        return property;
    }

    String getTimestamp() {
        return getProperty(TIMESTAMP_PROPERTY);
    }

    boolean isUnknown(String property) {
        // Matches only the exact sentinel returned by getProperty; null is not treated as unknown.
        if (property != null && property.equals(UNKNOWN)) {
            return true;
        }
        return false;
    }
}
