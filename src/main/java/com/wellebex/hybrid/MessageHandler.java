package com.wellebex.hybrid;

/**
 * Receives the messages a page's plugins post (such as "spinner", "onReceivedError", "exit").
 */
public interface MessageHandler {

	Object onMessage2(String id, Object data);
}
