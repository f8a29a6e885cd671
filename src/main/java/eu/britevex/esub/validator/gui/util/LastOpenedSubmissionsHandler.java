/*
 * Keeps a most-recent-first list of up to AMOUNT submission paths in a shared static list. It
 * copies the list to and from Properties under keys made of the LAST_OPENED_SUB key followed by an
 * index from 0 to AMOUNT - 1.
 */
package eu.britevex.esub.validator.gui.util;

import eu.britevex.esub.validator.gui.SettingsIdentifiers;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Class that is responsible for holding the last opened submission folders and writing them to and loading
 * them from the application's settings.
 *
 */
public class LastOpenedSubmissionsHandler {
    
    public static final int AMOUNT = 10;
    private static List<Path> entries = new ArrayList<Path>(AMOUNT);
    
    public static List<Path> getEntries() {
        return entries;
    }

    /**
     * A path that is already listed is moved to the front instead of being duplicated. With 10
     * entries, adding a new path gives 11, and the oldest one, now at index 10, is dropped.
     */
    public static void addEntry(Path entry) {
        if (entries.contains(entry)) {
            entries.remove(entry);
        }
        entries.add(0, entry);
        while (entries.size() > AMOUNT) {
            //only the last 10 entries are kept
            entries.remove(AMOUNT);
        }
    }

    public static void removeEntry(Path entry) {
            entries.remove(entry);
    }
    
    public static void loadFromSettings(Properties props) {
        for(int i = 0; i < AMOUNT; i++) {
            if (props.containsKey(SettingsIdentifiers.LAST_OPENED_SUB.getKey()+i)) {
                Path entry = Paths.get(props.getProperty(SettingsIdentifiers.LAST_OPENED_SUB.getKey()+i));
                entries.add(entry);
            }
        }
    }
    
    /**
     * Keys for indexes past the list size are removed, so stale entries from a longer earlier list
     * do not come back on the next load.
     */
    public static void addToSettings(Properties props) {
        for(int i = 0; i < AMOUNT; i++) {
            if(entries.size() > i) {
                props.setProperty(SettingsIdentifiers.LAST_OPENED_SUB.getKey()+i,
                    entries.get(i).toString());
            } else {
                props.remove(SettingsIdentifiers.LAST_OPENED_SUB.getKey()+i);
            }
        }
    }
}
