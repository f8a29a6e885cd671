/*
 * Derives bold, normal and italic variants of the active shell's font and caches each one by its
 * SWT style in a static map, so later calls for the same style return the same Font object.
 */
package eu.britevex.esub.validator.gui.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Initializes some fonts.
 *
 */
public class FontHelper {

    private static Map<Integer, Font> fonts = new HashMap<Integer, Font>();
    
    /**
     * Returns null and caches nothing when there is no active shell or it has no font, so a later
     * call can still succeed once a shell is active.
     */
    private static Font getFontWithStyle(int swtStyle) {
        if(fonts.containsKey(swtStyle)) {
            return fonts.get(swtStyle);
        }
        if(Display.getDefault()==null || Display.getDefault().getActiveShell() == null) {
            return null;
        }
        Font font = Display.getDefault().getActiveShell().getFont();
        if(font == null) {
            return null;
        }
        FontData[] fontData = font.getFontData();
        for(int i=0; i<fontData.length; i++) {
            fontData[i].setStyle(swtStyle);
        }
        fonts.put(swtStyle, new Font(Display.getDefault(), fontData));
        return fonts.get(swtStyle);
    }
    
    public static Font getBold() {
        return getFontWithStyle(SWT.BOLD);
    }
    
    public static Font getNormal() {
        return getFontWithStyle(SWT.NORMAL);
    }
    
    public static Font getItalic() {
        return getFontWithStyle(SWT.ITALIC);
    }
    
}
