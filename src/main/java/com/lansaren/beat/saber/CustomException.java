package com.lansaren.beat.saber;

/**
 * An error reported by the game's scripts: the message is the condition, and the game's own stack
 * trace rides along with it.
 */
public class CustomException extends Exception {

    private final String stackTraceString;

    public CustomException(String condition, String stackTrace) {
        super(condition);
        stackTraceString = stackTrace;
    }

    @Override
    public String toString() {
        return super.toString() + "\n" + stackTraceString;
    }
}
