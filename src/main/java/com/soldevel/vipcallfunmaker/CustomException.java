package com.soldevel.vipcallfunmaker;

/**
 * Thrown by ConnectionUtil when a download fails.
 */
public class CustomException extends Exception {

	public CustomException(String message) {
		super(message);
	}
}
