/*
 * Supplies a Tracker on each get(). It fetches a VideoSessionClient and an Activity from their
 * providers, passes both to FragmentTrackerModule.provide, and throws a NullPointerException
 * instead of returning null. create is a static shortcut for the constructor with the same three
 * arguments.
 */
package com.duanqu.qupai.tracking;

import android.app.Activity;

import b.a.a_2;

import com.duanqu.qupai.engine.session.VideoSessionClient;

public final class FragmentTrackerModule_ProvideFactory implements a_2<Tracker> {
  private final FragmentTrackerModule module;

  private final c.a.a_2<VideoSessionClient> clientProvider;

  private final c.a.a_2<Activity> activityProvider;

  public FragmentTrackerModule_ProvideFactory(
      FragmentTrackerModule module,
      c.a.a_2<VideoSessionClient> clientProvider,
      c.a.a_2<Activity> activityProvider) {
    // These checks run only when assertions are enabled; with them off, a null module or provider
    // fails on the first get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public final Tracker get() {
    Tracker provided =
        module.provide(clientProvider.get(), activityProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<Tracker> create(
      FragmentTrackerModule module,
      c.a.a_2<VideoSessionClient> clientProvider,
      c.a.a_2<Activity> activityProvider) {
    return new FragmentTrackerModule_ProvideFactory(module, clientProvider, activityProvider);
  }
}
