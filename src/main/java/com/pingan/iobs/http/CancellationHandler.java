package com.pingan.iobs.http;

/**
 * Asked between the blocks of an upload whether it was cancelled.
 */
public interface CancellationHandler {
	boolean isCancelled();
}
