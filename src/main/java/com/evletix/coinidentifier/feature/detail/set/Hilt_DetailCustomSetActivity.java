/*
 * Gives the DetailCustomSetActivity screen its dependency injection, layered over BaseActivity,
 * which receives the view-binding factory. Control runs from the constructor's context listener
 * into inject(), which asks componentManager() for the activity component and injects this
 * instance. The same component backs generatedComponent() and the wrapped ViewModel factory.
 */
package com.evletix.coinidentifier.feature.detail.set;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import setinjector.DetailCustomSetActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_DetailCustomSetActivity<VB extends ViewBinding> extends BaseActivity<VB>
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_DetailCustomSetActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
    // Injection is tied to the moment a context becomes available, so it needs no explicit call
    // from the subclass.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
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
    // The superclass factory is passed in as the fallback, and Hilt's activity factory wraps it so
    // ViewModels can be supplied from this activity's component.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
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
      // Setting the flag first turns later calls into no-ops, so fields are injected at most once
      // per instance.
      injected = true;
      ((DetailCustomSetActivityComponent) generatedComponent()).injectDetailCustomSetActivity(dagger.hilt.internal.UnsafeCasts.<DetailCustomSetActivity>unsafeCast(this));
    }
  }
}
