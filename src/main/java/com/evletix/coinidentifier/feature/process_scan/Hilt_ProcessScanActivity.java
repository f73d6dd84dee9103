/*
 * Supplies ProcessScanActivity's dependencies through a Hilt activity component and hands
 * ViewModel creation to Hilt's activity factory. Injection happens once, when the activity's
 * context first becomes available. The constructor only registers the listener; the manager and
 * its component are created lazily on the first call to generatedComponent.
 */
package com.evletix.coinidentifier.feature.process_scan;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import processscan.ProcessScanActivity_GeneratedInjector;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_ProcessScanActivity<VB extends ViewBinding> extends BaseActivity<VB> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Written once under componentManagerLock and read without it; volatile makes that unlocked
     * read see the finished object.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_ProcessScanActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
        super(bindingInflater);
        // Added in the constructor so injection happens when onCreate makes the context available,
        // before the subclass's onCreate body.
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
            // Set first so repeated calls are no-ops; injection then requires this object to be a
            // ProcessScanActivity, or the cast throws ClassCastException.
            injected = true;
            ((ProcessScanActivity_GeneratedInjector) generatedComponent()).injectProcessScanActivity((ProcessScanActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // The fast path skips the lock once the manager exists; the second check inside stops two
        // threads that both saw null from creating two managers.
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
