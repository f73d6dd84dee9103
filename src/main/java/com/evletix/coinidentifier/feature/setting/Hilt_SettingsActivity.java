package com.evletix.coinidentifier.feature.setting;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import qa.b_2;

import setting.SettingsActivity_GeneratedInjector;

/**
 * Hilt base for SettingsActivity. The concrete activity extends this class, so its fields get
 * injected without any injection code of its own.
 */
public abstract class Hilt_SettingsActivity<VB extends b_2> extends BaseActivity<VB> implements rj.d_2 {
    public volatile ij.a_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SettingsActivity(tm.l_2<? super LayoutInflater, ? extends VB> bindingInflater) {
        super(bindingInflater);
        registerContextListener();
    }

    /**
     * The listener runs during ComponentActivity.onCreate. Injected fields are therefore set
     * before subclass code that follows super.onCreate().
     */
    private void registerContextListener() {
        addOnContextAvailableListener(new c.d_2() {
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
        // Hilt wraps the inherited factory to provide injected view models, delegating the rest to
        // it.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public ij.a_2 createComponentManager() {
        return new ij.a_2(this);
    }

    public void injectMembers() {
        // Only the first call injects. The flag makes later calls no-ops, so members are injected
        // at most once per instance.
        if (!injected) {
            injected = true;
            ((SettingsActivity_GeneratedInjector) generatedComponent()).injectSettingsActivity((SettingsActivity) rj.i_2.unsafeCast(this));
        }
    }

    @Override
    public final ij.a_2 componentManager() {
        // Double-checked locking. The volatile read avoids the lock once the manager is set, and
        // the inner check prevents a second creation under contention.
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
