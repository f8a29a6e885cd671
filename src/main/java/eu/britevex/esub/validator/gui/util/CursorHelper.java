package eu.britevex.esub.validator.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * Helper class to switch cursor to wait cursor and back to normal
 *
 */
public class CursorHelper
{
    private static Cursor normalCursor = null;
    private static Cursor waitCursor = null;


    /**
     * Set cursor to wait.
     */
    public static void setWait()
    {
        if(waitCursor == null)
        {
            // System cursors belong to the Display and must not be disposed, so each one is
            // fetched once and cached.
            waitCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT);
        }
        // Only the active shell gets the cursor. When no shell is active, for example while
        // another window is in front, nothing changes.
        setCursor(waitCursor);
    }

    /**
     * Set cursor to arrow (normal).
     */
    public static void setNormal()
    {
        if(normalCursor == null)
        {
            normalCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW);
        }
        setCursor(normalCursor);
    }

    /**
     * Set new cursor
     * 
     * @param cursor
     */
    public static void setCursor(Cursor cursor)
    {
        // sometimes when the dialog is not in foreground this can lead to NPE, so we check if there is an active shell
        if(Display.getDefault()!= null)
            if(Display.getDefault().getActiveShell() != null)
                Display.getDefault().getActiveShell().setCursor(cursor);
    }

}
