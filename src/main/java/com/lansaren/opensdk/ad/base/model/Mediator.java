package com.lansaren.opensdk.ad.base.model;

/**
 * The mediation that served an ad.
 */
public enum Mediator {
    MAX
}
