package eu.britevex.esub.validator.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Functions for initializing form elements.
 *
 */
public class GuiHelper {

    /**
     * Initializes a Composite with one column.
     */
    public static Composite initComposite(Composite parent) {
        return initComposite(parent, 1);
    }

    /**
     * Initializes a Composite with the given number of columns.
     */
    public static Composite initComposite(Composite parent, int columns) {
        return initComposite(parent, columns, false);
    }

    /**
     * Initializes a Composite with the given number of columns.
     * colEqWidth - when set to true, all columns will have the same width.
     */
    public static Composite initComposite(Composite parent, int columns,
            boolean colEqWidth) {
        // Zero margins let nested composites line up with their parent's edges. The parent is
        // expected to use GridLayout for the GridData to apply.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gdl = new GridLayout(columns, colEqWidth);
        gdl.marginHeight=0;
        gdl.marginWidth=0;

        composite.setLayout(gdl);

        // Fills and grabs space in both directions.
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return composite;
    }

    /**
     * Initializes a Composite with the given number of columns for aligning buttons.
     */
    public static Composite initButtonComposite(Composite parent, int columns) {
        //create composite
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout compositeGL = new GridLayout(columns, false);
        // Zero spacing and margins keep buttons next to each other.
        compositeGL.horizontalSpacing = 0;
        compositeGL.marginHeight = 0;
        compositeGL.marginWidth = 0;

        composite.setLayout(compositeGL);
        // Grabs horizontal space only, so the button row keeps its natural height.
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        return composite;
    }

    /**
     * Initializes a group with one column and the given label text.
     */
    public static Group initGroup(Composite composite, String text) {
        return initGroup(composite, text, 1);
    }

    /**
     * Initializes a group with the given number of columns and the given label text.
     */
    public static Group initGroup(Composite composite, String text, int columns) {
        return initGroup(composite, text, columns, false);
    }

    /**
     * Initializes a group with the given number of columns and the given label text.
     */
    public static Group initGroup(Composite composite, String text, int columns,
            boolean grabVSpace) {
        Group group = new Group(composite, SWT.NONE);

        group.setText(text);
        // Vertical grabbing is off unless grabVSpace is set. Columns never get equal width.
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, grabVSpace));
        group.setLayout(new GridLayout(columns,false));
        // The bold font can be null when no shell is active, in which case the group keeps the
        // default font.
        setBoldFontStyle(group);

        return group;
    }

    public static void setBoldFontStyle(Composite elem) {
        elem.setFont(FontHelper.getBold());
    }

    public static Label label(String text, Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        // Top-aligned and grabbing vertical space, so a label stays beside a taller value.
        label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));
        label.setText(text);
        return label;
    }

    /**
     * Created without text. The caller fills it in later.
     */
    public static Label valueLabel(Composite parent) {
        Label value = new Label(parent, SWT.NONE);
        value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return value;
    }

    public static Button initButton(Composite parent, String text, Image iconImage) {
        Button btn = new Button(parent, SWT.NONE);
        btn.setText(text);
        btn.setImage(iconImage);
        btn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        return btn;
    }

}
