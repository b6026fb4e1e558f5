/*
 * Declares an empty class with no fields or methods.
 */
package com.belverio.pinba.utils;

public class QRcodeUtils {
}
