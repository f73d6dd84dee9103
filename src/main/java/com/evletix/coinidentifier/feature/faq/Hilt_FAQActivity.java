/*
 * Adds dependency injection to the FAQActivity screen atop BaseActivity, which is handed the
 * view-binding factory. The constructor's context listener triggers inject(). inject() pulls the
 * activity component from componentManager(), whose ActivityComponentManager is created lazily and
 * kept in a volatile field guarded by lock.
 */
package com.evletix.coinidentifier.feature.faq;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import faqinjector.FAQActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;

public abstract class Hilt_FAQActivity<VB extends ViewBinding> extends BaseActivity<VB>
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_FAQActivity(kotlin.jvm.functions.Function1<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
    // Called after super() so the listener is attached as soon as the activity object exists; it
    // fires when the context becomes available.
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

  /**
   * Not final, so a subclass may substitute its own manager; componentManager() calls it only
   * while its field is still null.
   */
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
      // Once true, the flag turns later calls into no-ops; the cast assumes the instance really is
      // an FAQActivity.
      injected = true;
      ((FAQActivityComponent) generatedComponent()).injectFAQActivity(dagger.hilt.internal.UnsafeCasts.<FAQActivity>unsafeCast(this));
    }
  }
}
