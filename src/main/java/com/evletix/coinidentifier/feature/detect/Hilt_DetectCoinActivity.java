package com.evletix.coinidentifier.feature.detect;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import detectinjector.DetectCoinActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import qa.b_2;

/**
 * Hilt base for DetectCoinActivity. The injection cast only succeeds when this is a
 * DetectCoinActivity.
 */
public abstract class Hilt_DetectCoinActivity<VB extends b_2> extends BaseActivity<VB>
    implements rj.d_2 {
  public volatile ij.a_2 componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_DetectCoinActivity(tm.l_2<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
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
    // The parent factory is passed in as the fallback.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public ij.a_2 createComponentManager() {
    return new ij.a_2(this);
  }

  @Override
  public final ij.a_2 componentManager() {
    // The volatile field plus a recheck under lock gives one manager even when threads race.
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
      // Marked first so re-entry or a second context callback skips injection. After a throw,
      // injection is not attempted again.
      injected = true;
      ((DetectCoinActivityComponent) generatedComponent()).injectDetectCoinActivity((DetectCoinActivity) rj.i_2.<DetectCoinActivity>unsafeCast(this));
    }
  }
}
