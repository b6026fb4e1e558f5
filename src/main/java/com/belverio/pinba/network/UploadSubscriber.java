/*
 * Fixes SupportSubscriber's type to a list of Response-wrapped FileBean results for subclasses to
 * handle.
 */
package com.belverio.pinba.network;

import com.belverio.pinba.entity.FileBean;

import java.util.List;

public abstract class UploadSubscriber extends SupportSubscriber<List<Response<FileBean>>> {


}
