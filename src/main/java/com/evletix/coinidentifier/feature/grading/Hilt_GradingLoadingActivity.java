/*
 * Provides dependency injection for the GradingLoadingActivity screen, built on BaseActivity with
 * the supplied view-binding factory. The constructor registers a context listener that calls
 * inject(). inject() casts this instance to GradingLoadingActivity and passes it to the activity
 * component obtained through componentManager(). That manager is created on first use under lock.
 */
package com.evletix.coinidentifier.feature.grading;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import gradinginjector.GradingLoadingActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;
import kotlin.jvm.functions.Function1;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_GradingLoadingActivity<VB extends ViewBinding> extends BaseActivity<VB>
    implements GeneratedComponentManagerHolder {
  public volatile ActivityComponentManager componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_GradingLoadingActivity(Function1<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
    // Hooked up in the constructor so no subclass code has to remember to trigger injection.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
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

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The null test runs twice: once cheaply on the volatile field, and again inside the lock so
    // two threads cannot each create a manager.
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
      // The flag is set before injecting, so repeated calls leave fields that were already
      // injected alone.
      injected = true;
      ((GradingLoadingActivityComponent) generatedComponent()).injectGradingLoadingActivity(UnsafeCasts.<GradingLoadingActivity>unsafeCast(this));
    }
  }
}
