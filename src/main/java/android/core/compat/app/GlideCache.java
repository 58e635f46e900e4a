/*
 * Empty Glide module subclass that adds no options of its own, so Glide keeps its default
 * settings.
 */
package android.core.compat.app;

public class GlideCache extends com.bumptech.glide.module.AppGlideModule {
}
