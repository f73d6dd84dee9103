/*
 * Hands SearchAllCoinActivity its dependencies from a Hilt activity component and gives it Hilt's
 * ViewModel factory. A context listener is registered at construction; when onCreate makes the
 * context available, it calls injectMembers. That method fetches the component through the lazily
 * created manager, casts it to the injector interface and injects this activity.
 */
package com.evletix.coinidentifier.feature.search.all;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;

import searchall.SearchAllCoinActivity_GeneratedInjector;

public abstract class Hilt_SearchAllCoinActivity<VB extends ViewBinding> extends BaseActivity<VB> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    /**
     * Used only to serialize creation of componentManager.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SearchAllCoinActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
        super(bindingInflater);
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Any injected field read before this point, such as in the constructor, is still
                // unset.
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
        // Hilt's factory wraps the superclass factory rather than replacing it, so non-Hilt
        // ViewModels are still created by the default path.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectMembers() {
        // Setting the flag first makes a second call, including one made while injection is still
        // running, return at once.
        if (!injected) {
            injected = true;
            ((SearchAllCoinActivity_GeneratedInjector) generatedComponent()).injectSearchAllCoinActivity((SearchAllCoinActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
