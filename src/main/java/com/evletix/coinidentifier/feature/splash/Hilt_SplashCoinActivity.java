/*
 * Hooks SplashCoinActivity into Hilt injection on top of BaseActivity. The constructor registers a
 * listener that calls inject(), which gets the activity component from a lazily created
 * ActivityComponentManager and has SplashCoinComponent fill the activity's dependencies once per
 * instance. The default view-model factory is also routed through Hilt.
 */
package com.evletix.coinidentifier.feature.splash;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import splashcoin.SplashCoinComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import kotlin.jvm.functions.Function1;

/**
 * Volatile so a manager written inside the lock is seen fully built by threads that read it
 * outside the lock.
 */
public abstract class Hilt_SplashCoinActivity<VB extends ViewBinding> extends BaseActivity<VB> implements GeneratedComponentManagerHolder {public volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;

  public final java.lang.Object componentManagerLock = new java.lang.Object();

  public boolean injected = false;

  public Hilt_SplashCoinActivity(Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
    super(bindingInflater);
    registerInjectionListener();}

  private void registerInjectionListener() {
    // AndroidX fires this listener when the context becomes available during creation, so
    // dependencies are set before code after super.onCreate runs.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent(){
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the superclass default so view models from the default provider can
    // receive injected dependencies.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(Hilt_SplashCoinActivity.this, super.getDefaultViewModelProviderFactory());
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  // Lazily creates the component manager with double-checked locking.
  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager(){
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  public void inject() {
    if (!injected) {
      // Setting the flag first makes later calls no-ops, so a failed injection is not retried; the
      // cast assumes the runtime object is a SplashCoinActivity.
      injected = true;
      ((SplashCoinComponent) generatedComponent()).injectSplashCoinActivity(UnsafeCasts.<SplashCoinActivity>unsafeCast(this));
    }
  }
}
