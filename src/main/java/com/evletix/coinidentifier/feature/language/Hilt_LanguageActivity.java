/*
 * Hilt wiring for the language screen: LanguageActivity receives its dependencies once, through a
 * listener that fires when the activity's context becomes available. The chain runs from that
 * listener to injectOnce, then to generatedComponent for the LanguageComponent, then to
 * componentManager. componentManager lazily creates and caches the ActivityComponentManager under
 * a lock. Separately, view models are requested through a factory that Hilt wraps around the
 * default one.
 */
package com.evletix.coinidentifier.feature.language;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.evletix.coinidentifier.common.base.BaseActivity;

import androidx.viewbinding.ViewBinding;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import kotlin.jvm.functions.Function1;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import languagedi.LanguageComponent;

abstract public class Hilt_LanguageActivity<VB extends ViewBinding> extends BaseActivity<VB>
        implements GeneratedComponentManagerHolder {
    /**
     * Lock object for the one-time creation in componentManager.
     */
    public final Object componentManagerLock = new Object();
    public volatile ActivityComponentManager componentManager;

    public boolean injected = false;

    public Hilt_LanguageActivity(
            Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
        super(bindingInflater);
        registerContextListener();
    }

    // Injects dependencies as soon as a context is attached.
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: only the first caller, or threads racing it, pay for the
        // monitor, and the inner check ensures one manager is kept.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public void injectOnce() {
        if (!injected) {
            // Marked before injecting so repeat calls do nothing; the unchecked cast relies on the
            // concrete subclass being LanguageActivity.
            injected = true;
            ((LanguageComponent) generatedComponent()).injectLanguageActivity((LanguageActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
