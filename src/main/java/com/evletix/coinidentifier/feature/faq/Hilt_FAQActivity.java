package com.evletix.coinidentifier.feature.faq;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import faqinjector.FAQActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import qa.b_2;

/**
 * Hilt base for FAQActivity. Injection requires this to be an FAQActivity, or the cast fails.
 */
public abstract class Hilt_FAQActivity<VB extends b_2> extends BaseActivity<VB>
    implements rj.d_2 {
  public volatile ij.a_2 componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_FAQActivity(tm.l_2<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
    // Registered while constructing, ahead of any context callback.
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
    // The unlocked check avoids locking after setup. The locked recheck prevents a second manager.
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
      // Set ahead of the component call, so injection happens at most once, even if it throws.
      injected = true;
      ((FAQActivityComponent) generatedComponent()).injectFAQActivity((FAQActivity) rj.i_2.<FAQActivity>unsafeCast(this));
    }
  }
}
