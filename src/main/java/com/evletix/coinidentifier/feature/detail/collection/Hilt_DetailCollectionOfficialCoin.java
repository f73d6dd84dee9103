/*
 * Adds dependency-injection wiring to the DetailCollectionOfficialCoin activity on top of
 * BaseActivity, which takes the view-binding factory. The constructor hooks a context listener
 * that calls inject(). inject() looks up the activity component through an
 * ActivityComponentManager that is built lazily. generatedComponent() and the ViewModel factory
 * also rely on that component.
 */
package com.evletix.coinidentifier.feature.detail.collection;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import collectioninjector.DetailCollectionOfficialCoinComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_DetailCollectionOfficialCoin<VB extends ViewBinding> extends BaseActivity<VB>
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_DetailCollectionOfficialCoin(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
    // Registering here means injection runs once the activity gets a context, so subclasses never
    // call inject() themselves.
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
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // The volatile read skips the lock once a manager exists, and the second check inside the lock
    // stops racing threads from creating two.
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
      // The flag is set before injecting, so a repeated context callback returns at once; the cast
      // assumes this object is a DetailCollectionOfficialCoin.
      injected = true;
      ((DetailCollectionOfficialCoinComponent) generatedComponent()).injectDetailCollectionOfficialCoin(dagger.hilt.internal.UnsafeCasts.<DetailCollectionOfficialCoin>unsafeCast(this));
    }
  }
}
