/*
 * Injects IdentifyCoinActivity2 from a Hilt activity component and routes its default ViewModel
 * factory through Hilt. Injection is triggered by the context listener registered in the
 * constructor. injectMembers gets the component via componentManager, which lazily builds one
 * ActivityComponentManager per activity, and passes this activity to injectIdentifyCoinActivity2.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import identify.IdentifyCoinActivity2_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_IdentifyCoinActivity2<VB extends ViewBinding> extends BaseActivity<VB> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Guards injectMembers so the injector runs at most once for this instance.
     */
    public boolean injected = false;

    public Hilt_IdentifyCoinActivity2(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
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
        // Each call goes through componentManager, so the first call here also creates the
        // manager.
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt-bound ViewModels get their injected arguments from this factory; others use the
        // wrapped superclass factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectMembers() {
        if (!injected) {
            injected = true;
            ((IdentifyCoinActivity2_GeneratedInjector) generatedComponent()).injectIdentifyCoinActivity2((IdentifyCoinActivity2) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Checked twice, outside and inside the lock, so at most one manager is created even under
        // concurrent first calls.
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
