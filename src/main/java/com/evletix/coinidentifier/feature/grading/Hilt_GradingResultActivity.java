/*
 * Supplies dependency injection for the GradingResultActivity screen on top of BaseActivity, which
 * is given the view-binding factory. A context listener registered in the constructor runs
 * inject(), which looks up the activity component through componentManager(). The same lazily
 * built manager serves generatedComponent(), and the ViewModel factory is wrapped so it can draw
 * on that component.
 */
package com.evletix.coinidentifier.feature.grading;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import gradinginjector.GradingResultActivityComponent;

import com.evletix.coinidentifier.common.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.viewbinding.ViewBinding;
import kotlin.jvm.functions.Function1;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_GradingResultActivity<VB extends ViewBinding> extends BaseActivity<VB>
    implements GeneratedComponentManagerHolder {
  public volatile ActivityComponentManager componentManager;

  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_GradingResultActivity(Function1<? super LayoutInflater, ? extends VB> viewBindingFactory) {
    super(viewBindingFactory);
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
    // Delegates to componentManager(), so the first call here also creates the manager.
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Returns a new manager bound to this activity; componentManager() calls it only while its field
   * is still null, and the lock keeps racing threads from each storing one.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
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
      // Setting the flag first means a second call skips injection entirely; the cast assumes this
      // object is a GradingResultActivity.
      injected = true;
      ((GradingResultActivityComponent) generatedComponent()).injectGradingResultActivity(UnsafeCasts.<GradingResultActivity>unsafeCast(this));
    }
  }
}
