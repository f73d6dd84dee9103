/*
 * Gives OpenActivity its injected members from a Hilt activity component and supplies Hilt's
 * ViewModel factory. The constructor registers a context listener that calls injectMembers. That
 * method takes the component from componentManager, casts it to the injector interface and injects
 * this activity as an OpenActivity.
 */
package com.evletix.coinidentifier.feature.open_ad;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import openad.OpenActivity_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_OpenActivity<VB extends ViewBinding> extends BaseActivity<VB> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked null check in componentManager only sees a fully built manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Set before injecting, so members are injected at most once per instance even if the listener
     * fires again.
     */
    public boolean injected = false;

    public Hilt_OpenActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
        super(bindingInflater);
        // Registered in the constructor so the listener exists before onCreate makes the context
        // available, letting injection finish before the subclass's onCreate body runs.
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
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectMembers() {
        if (!injected) {
            injected = true;
            ((OpenActivity_GeneratedInjector) generatedComponent()).injectOpenActivity((OpenActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Double-checked locking: the first caller creates the manager under the lock, and later
        // calls return it without locking.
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
