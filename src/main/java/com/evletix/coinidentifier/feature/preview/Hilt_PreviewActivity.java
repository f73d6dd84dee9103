/*
 * Injects PreviewActivity's members from a Hilt activity component as soon as the activity has a
 * context, and lets Hilt build its ViewModels. Control runs from the constructor to the context
 * listener, then injectMembers, then generatedComponent, then componentManager. componentManager
 * creates one ActivityComponentManager on first use and reuses it.
 */
package com.evletix.coinidentifier.feature.preview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import preview.PreviewActivity_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_PreviewActivity<VB extends ViewBinding> extends BaseActivity<VB> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    /**
     * Dedicated lock for creating the manager, separate from the activity's own monitor.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_PreviewActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
        super(bindingInflater);
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Runs during the activity's onCreate, so injected fields are set before the
                // subclass uses them there.
                injectMembers();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so ViewModels bound in Hilt get their dependencies; the super
        // factory stays as the fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectMembers() {
        if (!injected) {
            // Flipped before injecting, so a second call does nothing; the cast to PreviewActivity
            // fails with ClassCastException for any other subclass.
            injected = true;
            ((PreviewActivity_GeneratedInjector) generatedComponent()).injectPreviewActivity((PreviewActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
