package com.facebook.login;

/** Stand-in for Facebook Login's DefaultAudience: who sees what the app posts. */
public enum DefaultAudience {
    FRIENDS
}
