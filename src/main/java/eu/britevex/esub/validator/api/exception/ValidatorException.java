package eu.britevex.esub.validator.api.exception;

/**
 * Error of the validator, made from an error code and the arguments of its message.
 */
public class ValidatorException extends RuntimeException {

	/**
	 * Unchecked, so the throws clauses elsewhere do not force callers to catch it. The message is
	 * fixed when the exception is built.
	 */
	private static final long serialVersionUID = 1L;

	public ValidatorException(ValidatorCoreError error, Object... args) {
		super(error.format(args));
	}

	public ValidatorException(ValidatorCoreError error, Throwable cause, Object... args) {
		super(error.format(args), cause);
	}
}
