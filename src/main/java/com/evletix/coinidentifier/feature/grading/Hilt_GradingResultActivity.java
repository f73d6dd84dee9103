package com.evletix.coinidentifier.feature.grading;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import gradinginjector.GradingResultActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import qa.b_2;

/**
 * Hilt base for GradingResultActivity. Injection casts this to that class, so other subclasses
 * fail.
 */
public abstract class Hilt_GradingResultActivity<VB extends b_2> extends BaseActivity<VB>
    implements rj.d_2 {
  public volatile ij.a_2 componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_GradingResultActivity(tm.l_2<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
    // The listener is added during construction, ahead of any context.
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
    // Volatile double check: one manager per instance, and no lock after it is set.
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
      // Set before the component call, so injection runs once per instance. An exception still
      // leaves it marked done.
      injected = true;
      ((GradingResultActivityComponent) generatedComponent()).injectGradingResultActivity((GradingResultActivity) rj.i_2.<GradingResultActivity>unsafeCast(this));
    }
  }
}
