package com.evletix.coinidentifier.feature.detail.collection;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import collectioninjector.DetailCollectionOfficialCoinComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import qa.b_2;

/**
 * Hilt base for DetailCollectionOfficialCoin. The injection cast fails for any other subclass.
 */
public abstract class Hilt_DetailCollectionOfficialCoin<VB extends b_2> extends BaseActivity<VB>
    implements rj.d_2 {
  public volatile ij.a_2 componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_DetailCollectionOfficialCoin(tm.l_2<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
    // Registered during construction, before any context can exist.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new c.d_2() {
  @Override
  public void onContextAvailable(Context context) {
    inject();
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
        this, super.getDefaultViewModelProviderFactory());
  }

  public ij.a_2 createComponentManager() {
    return new ij.a_2(this);
  }

  @Override
  public final ij.a_2 componentManager() {
    // The volatile read skips the lock once the manager is set. The second check under the lock
    // stops two threads each creating one.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      // Set before injecting, so a re-entrant call does nothing. A failed injection is never
      // retried.
      injected = true;
      ((DetailCollectionOfficialCoinComponent) generatedComponent()).injectDetailCollectionOfficialCoin((DetailCollectionOfficialCoin) rj.i_2.<DetailCollectionOfficialCoin>unsafeCast(this));
    }
  }
}
