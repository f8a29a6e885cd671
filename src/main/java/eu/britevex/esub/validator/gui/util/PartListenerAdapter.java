/*
 * Implements every IPartListener callback as an empty method, so subclasses override only the part
 * events they react to and inherit no-ops for the rest.
 */
package eu.britevex.esub.validator.gui.util;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.IPartListener;

/**
 * Adapter class for IPartListener to override only specific methods.
 * 
 *
 */
public abstract class PartListenerAdapter implements IPartListener {

	@Override
	public void partActivated(MPart part) {
	}

	@Override
	public void partBroughtToTop(MPart part) {
	}

	@Override
	public void partDeactivated(MPart part) {
	}

	@Override
	public void partHidden(MPart part) {
	}

	@Override
	public void partVisible(MPart part) {
	}

}
