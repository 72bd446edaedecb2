/*
 * Forwards Glide's setup calls to one ReciteGlideModule instance. It also supplies a
 * RequestManagerFactory whose build always returns a ReciteRequestManager, so each manager made
 * through that factory is of the app's subclass.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.youdao.reciteword.common.glide.ReciteGlideModule;
import com.youdao.reciteword.common.glide.ReciteRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's @GlideModule (ReciteGlideModule): Glide
 * finds it by this name and asks it for the request managers, here ReciteRequestManager, which
 * ReciteGlide.with casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once with this object, so applyOptions and registerComponents both act on the same
     * module instance.
     */
    private final ReciteGlideModule appGlideModule = new ReciteGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also scans the manifest for modules is left to ReciteGlideModule's answer.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No module classes are excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Returns a new, stateless factory on each call. Its build receives the lifecycle and tree
        // node that Glide ties the manager to, and passes them on unchanged.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new ReciteRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
