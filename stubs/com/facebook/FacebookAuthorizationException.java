package com.facebook;

/** Stand-in for Facebook's FacebookAuthorizationException: the login screen reported an error. */
public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
