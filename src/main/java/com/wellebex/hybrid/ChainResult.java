package com.wellebex.hybrid;

/**
 * Result of one link in a chain of lifecycle listeners: CONTINUE lets the activity go on to the
 * next listener and its own handling, STOP ends the chain there.
 */
public final class ChainResult<T> {

	@SuppressWarnings("rawtypes")
	public static final ChainResult CONTINUE = new ChainResult(false);
	@SuppressWarnings("rawtypes")
	public static final ChainResult STOP = new ChainResult(true);

	private final boolean stop;

	private ChainResult(boolean stop) {
		this.stop = stop;
	}

	public boolean isStop() {
		return stop;
	}
}
