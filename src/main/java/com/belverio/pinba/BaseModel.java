/*
 * Empty Serializable base; subclasses inherit serializability without declaring it.
 */
package com.belverio.pinba;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
