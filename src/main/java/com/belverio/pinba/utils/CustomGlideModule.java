/*
 * Registers the app Glide module from which Glide's annotation processor generates GlideApp.
 */
package com.belverio.pinba.utils;

import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule  //** MUST ADD THIS **//
public class CustomGlideModule extends AppGlideModule {
}
