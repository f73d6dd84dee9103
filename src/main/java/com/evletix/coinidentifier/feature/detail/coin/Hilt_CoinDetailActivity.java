/*
 * Base activity that wires the coin detail screen into Hilt. A listener registered in the
 * constructor runs injectActivity once a context exists, and that method injects through the
 * component of a manager built on first demand. ViewModels are requested through a factory that
 * Hilt wraps around the superclass one.
 */
package com.evletix.coinidentifier.feature.detail.coin;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import detailcoin.CoinDetailComponent;
import kotlin.jvm.functions.Function1;

public abstract class Hilt_CoinDetailActivity<VB extends ViewBinding> extends BaseActivity<VB> implements GeneratedComponentManagerHolder {
  /**
   * Volatile backing field for the lazily built manager, published once under componentLock.
   */
  public volatile ActivityComponentManager cachedComponentManager;

  public final Object componentLock = new Object();

  /**
   * Keeps injectActivity to one effective run per instance.
   */
  public boolean injected = false;

  public Hilt_CoinDetailActivity(Function1<? super LayoutInflater, ? extends VB> bindingInflater) {
    super(bindingInflater);
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt-aware factory that falls back to the superclass factory it is given.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Checked once without the lock and again inside it, so creation happens once and later calls
    // return the cached manager directly.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  public void injectActivity() {
    if (!injected) {
      // Set ahead of the injection call, so any later call is a no-op; the unchecked cast requires
      // this object to be a CoinDetailActivity.
      injected = true;
      ((CoinDetailComponent) generatedComponent()).injectCoinDetailActivity(UnsafeCasts.<CoinDetailActivity>unsafeCast(this));
    }
  }
}
