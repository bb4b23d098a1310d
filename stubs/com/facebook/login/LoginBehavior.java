package com.facebook.login;

/** Stand-in for Facebook Login's LoginBehavior: how the login screen is shown; allowsCustomTabAuth may be switched off by reflection. */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK;

    boolean allowsCustomTabAuth = true;
}
