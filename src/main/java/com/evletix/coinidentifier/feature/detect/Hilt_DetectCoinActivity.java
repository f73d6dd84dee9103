/*
 * Wires dependency injection into the DetectCoinActivity screen, extending BaseActivity with the
 * view-binding factory it is given. A context listener added in the constructor calls inject(),
 * which reaches the activity component through componentManager(). That manager is created lazily
 * under a lock, and generatedComponent() and the ViewModel factory draw on it as well.
 */
package com.evletix.coinidentifier.feature.detect;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import detectinjector.DetectCoinActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_DetectCoinActivity<VB extends ViewBinding> extends BaseActivity<VB>
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_DetectCoinActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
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
    // Every call goes through componentManager(), so whichever caller comes first here also
    // triggers creation of the manager.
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
    // The lock is only taken while the volatile field is still null, and the inner check stops a
    // second manager from being built when threads race.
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
      // Marking injected before the call keeps a second context callback from injecting again.
      injected = true;
      ((DetectCoinActivityComponent) generatedComponent()).injectDetectCoinActivity(dagger.hilt.internal.UnsafeCasts.<DetectCoinActivity>unsafeCast(this));
    }
  }
}
