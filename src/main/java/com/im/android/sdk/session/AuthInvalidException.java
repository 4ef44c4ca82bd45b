/*
 * Unchecked exception carrying only a message, for invalid authentication.
 */
package com.im.android.sdk.session;

/**
 * auth invalid exception
 */
public class AuthInvalidException extends RuntimeException {

	public AuthInvalidException(String message) {
		super(message);
	}

}
