package eu.britevex.esub.validator.gui.util;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Trims the white space and line breaks around text that is pasted into a text field. Typed text is left as it is.
 *
 */
public class PasteModifyListener implements ModifyListener {

	private final Text text;
	private String lastText;

	public PasteModifyListener(Text text) {
		this.text = text;
		this.lastText = text.getText();
	}

	@Override
	public void modifyText(ModifyEvent e) {
		String current = text.getText();
		// more than one character added at once: the text was pasted
		if (current.length() - lastText.length() > 1 && !current.equals(current.trim())) {
			// setText fires this listener again, so lastText is set to the trimmed text first; the
			// nested call then sees no growth and keeps it as it is.
			lastText = current.trim();
			text.setText(lastText);
		} else {
			lastText = current;
		}
	}
}
