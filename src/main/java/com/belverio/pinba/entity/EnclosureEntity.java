/*
 * Declares no members; instances carry only what BaseModel provides.
 */
package com.belverio.pinba.entity;

import com.belverio.pinba.BaseModel;

public class EnclosureEntity extends BaseModel{
}
