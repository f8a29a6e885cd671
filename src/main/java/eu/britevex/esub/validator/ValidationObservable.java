package eu.britevex.esub.validator;

import java.util.Observable;

/* subclass this class and call statusChanged to keep track of the validation process */
public abstract class ValidationObservable extends Observable {

	private Object currentStatusObject = null;
	
	public void statusChanged(String statusEvent) {
	  statusChanged(statusEvent, null);
	}
	
	public void statusChanged(String statusEvent, Object statusObj) {
		  // Set before notifying so observers can read it during the callback. The one-argument
		  // form resets it to null.
		  currentStatusObject = statusObj;
		  // Without setChanged, notifyObservers does nothing.
		  setChanged();
		  notifyObservers(statusEvent);
	}
	
	public Object getCurrentStatusObject() {
		return currentStatusObject;
	}
}
