/*
 * Injects SettingsActivity's members from a Hilt activity component once its context is available,
 * and gives it a ViewModel factory that knows Hilt's bindings. The constructor registers the
 * listener, and the listener calls injectMembers. injectMembers obtains the component from
 * componentManager, which builds the manager on first use.
 */
package com.evletix.coinidentifier.feature.setting;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;

import setting.SettingsActivity_GeneratedInjector;

public abstract class Hilt_SettingsActivity<VB extends ViewBinding> extends BaseActivity<VB> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Plain boolean guard; injectMembers checks and sets it so the injector is applied at most
     * once per instance.
     */
    public boolean injected = false;

    public Hilt_SettingsActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
        super(bindingInflater);
        // Injection is deferred to the listener because the activity has no context yet during
        // construction.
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
        // Wraps the superclass factory, which stays the fallback for ViewModels Hilt does not
        // provide.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectMembers() {
        if (!injected) {
            injected = true;
            ((SettingsActivity_GeneratedInjector) generatedComponent()).injectSettingsActivity((SettingsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Double-checked locking on componentManagerLock gives one manager per activity, with no
        // locking once it exists.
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
