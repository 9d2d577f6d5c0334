/*
 * Fills in a RenderProgressActivity. injectMembers rejects a null target, applies the supertype
 * injector for the Activity level, then stores a ProjectClient from the provider into the
 * activity's _ProjectClient field.
 */
package com.duanqu.qupai.recorder;

import android.app.Activity;

import b.a_2;

import com.duanqu.qupai.editor.ProjectClient;

public final class RenderProgressActivity_MembersInjector
    implements a_2<RenderProgressActivity> {
  private final a_2<Activity> supertypeInjector;

  private final c.a.a_2<ProjectClient> _ProjectClientProvider;

  public RenderProgressActivity_MembersInjector(
      a_2<Activity> supertypeInjector,
      c.a.a_2<ProjectClient> _ProjectClientProvider) {
    // These null checks run only when Java assertions are enabled; with them off, a null argument
    // fails later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert _ProjectClientProvider != null;
    this._ProjectClientProvider = _ProjectClientProvider;
  }

  @Override
  public final void injectMembers(RenderProgressActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is queried once per injectMembers call; in DaggerRenderActivityComponent it is
    // the provider passed through d_2.a.
    instance._ProjectClient = _ProjectClientProvider.get();
  }

  public static a_2<RenderProgressActivity> create(
      a_2<Activity> supertypeInjector,
      c.a.a_2<ProjectClient> _ProjectClientProvider) {
    return new RenderProgressActivity_MembersInjector(supertypeInjector, _ProjectClientProvider);
  }
}
