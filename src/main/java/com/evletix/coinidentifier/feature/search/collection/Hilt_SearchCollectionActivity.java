/*
 * Wires SearchCollectionActivity into a Hilt activity component. Injection of its members is
 * triggered once by the context listener added in the constructor, and default ViewModel creation
 * goes through Hilt's activity factory. The component comes from a single ActivityComponentManager
 * that componentManager creates on first use and caches.
 */
package com.evletix.coinidentifier.feature.search.collection;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;

import searchcollection.SearchCollectionActivity_GeneratedInjector;

public abstract class Hilt_SearchCollectionActivity<VB extends ViewBinding> extends BaseActivity<VB> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Null until the first call to componentManager; volatile so readers outside the lock never
     * see a half-built manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SearchCollectionActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
        super(bindingInflater);
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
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
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        // Called from the locked section of componentManager, so along that path it runs once per
        // activity.
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectMembers() {
        if (!injected) {
            // The flag is set before the injector call, so injection happens at most once; the
            // concrete class must be SearchCollectionActivity for the cast to succeed.
            injected = true;
            ((SearchCollectionActivity_GeneratedInjector) generatedComponent()).injectSearchCollectionActivity((SearchCollectionActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
