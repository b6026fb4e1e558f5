/*
 * Holds two compile-time boolean flags, both set to false.
 */
package com.belverio.pinba.network;

public class Constants {

    public static final boolean RELEASE=false;

    public static final boolean RELEASE_SERVICE=false;

}
