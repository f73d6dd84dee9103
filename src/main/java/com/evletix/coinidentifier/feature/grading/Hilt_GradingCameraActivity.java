package com.evletix.coinidentifier.feature.grading;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import gradinginjector.GradingCameraActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import qa.b_2;

/**
 * Hilt base for GradingCameraActivity. Injection casts this to that class, so other subclasses
 * fail.
 */
public abstract class Hilt_GradingCameraActivity<VB extends b_2> extends BaseActivity<VB>
    implements rj.d_2 {
  public volatile ij.a_2 componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_GradingCameraActivity(tm.l_2<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
    // In the constructor, so the listener is present before any context.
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
    // Double-checked on the volatile field, so only one manager is ever stored.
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
      // Set before injecting, so repeated context callbacks do nothing. A failed injection stays
      // marked done and is not retried.
      injected = true;
      ((GradingCameraActivityComponent) generatedComponent()).injectGradingCameraActivity((GradingCameraActivity) rj.i_2.<GradingCameraActivity>unsafeCast(this));
    }
  }
}
