/*
 * Stand-in: the network client type that a game may hand to watchman.init (part of the vendor's
 * library, which can't be had). The GuardCore stand-in makes no requests, so it calls nothing on it.
 */
package com.netease.mobsec.rjsb;

public abstract class AbstractNetClient {
}
