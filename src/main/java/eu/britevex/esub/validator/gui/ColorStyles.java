/*
 * Shared SWT colours, created once on the default display when the class first loads, so callers
 * reuse these instances instead of allocating their own for each widget.
 */
package eu.britevex.esub.validator.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorStyles {

	public static final Color DEFAULT = new Color(Display.getDefault(), 0, 0, 0); // #000000
	public static final Color PRIMARY = new Color(Display.getDefault(), 0, 123, 255); // #007BFF (blue)
	public static final Color SUCCESS = new Color(Display.getDefault(), 40, 167, 69); // #28A745 (green)
	public static final Color WARNING = new Color(Display.getDefault(), 255, 193, 7); // #FFC107 (yellow/orange)
	public static final Color DANGER = new Color(Display.getDefault(), 220, 53, 69); // #DC3545 (red)

}
