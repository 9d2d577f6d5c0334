/*
 * Supplies a SceneFactory.Client on each get(). It asks implProvider for a SceneFactoryClientImpl,
 * passes it to the module's provideSceneFactoryClient, and throws a NullPointerException if that
 * returns null rather than handing the null on.
 */
package com.duanqu.qupai.editor;

import b.a.a_2;

import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;

public final class ProjectClientModule_ProvideSceneFactoryClientFactory
    implements a_2<SceneFactory.Client> {
  private final ProjectClientModule module;

  private final c.a.a_2<SceneFactoryClientImpl> implProvider;

  public ProjectClientModule_ProvideSceneFactoryClientFactory(
      ProjectClientModule module, c.a.a_2<SceneFactoryClientImpl> implProvider) {
    // These null checks run only when Java assertions are enabled. With assertions off, a null
    // module or provider fails instead as a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert implProvider != null;
    this.implProvider = implProvider;
  }

  @Override
  public final SceneFactory.Client get() {
    SceneFactory.Client provided =
        module.provideSceneFactoryClient(implProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<SceneFactory.Client> create(
      ProjectClientModule module, c.a.a_2<SceneFactoryClientImpl> implProvider) {
    return new ProjectClientModule_ProvideSceneFactoryClientFactory(module, implProvider);
  }
}
