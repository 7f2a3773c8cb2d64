/*
 * A checked exception that carries only a message, for a failed rollback.
 */
package cn.uc.gamesdk.preloader.exception;

public class RollbackFailedException extends Exception {
	private static final long serialVersionUID = -4696447636639743793L;

	public RollbackFailedException(String msg) {
		super(msg);
	}

}
