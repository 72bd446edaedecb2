/*
 * Glide app module that overrides nothing, so every configuration hook keeps Glide's own defaults.
 */
package com.youdao.reciteword.common.glide;

import com.bumptech.glide.module.AppGlideModule;

public class ReciteGlideModule extends AppGlideModule {
}
