/*
 * Assembles the objects a RenderProgressActivity needs. initialize builds providers in dependency
 * order, each from earlier ones, ending with the ProjectClient provider that inject hands to the
 * members injector. The asset repository, object mapper and create info are read from the
 * Builder's VideoSessionClient, and context and project connection come from RenderActivityModule.
 * The font manager, scene and sound factory clients and project client go through
 * ProjectClientModule. build needs a RenderActivityModule and a VideoSessionClient, and creates a
 * ProjectClientModule with its no-argument constructor if none was set.
 */
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.content.Context;

import b.a.c_2;
import b.a.d_2;

import c.a.a_2;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.FontManager;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideFontManagerFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideProjectClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSceneFactoryClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSoundProjectFactoryClientFactory;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient_Factory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class DaggerRenderActivityComponent extends RenderActivityComponent {
  /**
   * Each provider field is assigned once, in initialize, and is read by the providers created
   * after it.
   */
  private a_2<ProjectConnection> provideProjectConnectionProvider;

  private a_2<AssetRepository> getAssetRepositoryProvider;

  private a_2<Context> provideContextProvider;

  private a_2<ObjectMapper> getObjectMapperProvider;

  private a_2<FontManager> provideFontManagerProvider;

  private a_2<SceneFactoryClientImpl> sceneFactoryClientImplProvider;

  private a_2<SceneFactory.Client> provideSceneFactoryClientProvider;

  private a_2<SoundProjectFactoryClient> soundProjectFactoryClientProvider;

  private a_2<SoundProjectFactory.Client> provideSoundProjectFactoryClientProvider;

  private a_2<VideoSessionCreateInfo> getCreateInfoProvider;

  private a_2<ProjectClient> provideProjectClientProvider;

  private b.a_2<RenderProgressActivity> renderProgressActivityMembersInjector;

  private DaggerRenderActivityComponent(Builder builder) {
    // This check runs only when assertions are enabled; with them off, a null builder fails inside
    // initialize.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.provideProjectConnectionProvider =
        RenderActivityModule_ProvideProjectConnectionFactory.create(builder.renderActivityModule);
    // Each anonymous session-client provider copies videoSessionClient when it is created, so
    // later calls on the Builder do not change it. get() calls the session client every time and
    // throws if the session client returns null.
    this.getAssetRepositoryProvider =
        new b.a.a_2<AssetRepository>() {
          private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

          @Override
          public AssetRepository get() {
            AssetRepository provided = videoSessionClient.getAssetRepository();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.provideContextProvider =
        RenderActivityModule_ProvideContextFactory.create(builder.renderActivityModule);
    this.getObjectMapperProvider =
        new b.a.a_2<ObjectMapper>() {
          private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

          @Override
          public ObjectMapper get() {
            ObjectMapper provided = videoSessionClient.getObjectMapper();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The font manager provider and the project client provider are passed through d_2.a; the
    // other providers are stored as the factories return them.
    this.provideFontManagerProvider =
        d_2.a(
            ProjectClientModule_ProvideFontManagerFactory.create(
                builder.projectClientModule, provideContextProvider));
    // This needs the context, asset repository, object mapper and font manager providers, so all
    // four must be assigned above this line; moving it earlier would pass null fields.
    this.sceneFactoryClientImplProvider =
        SceneFactoryClientImpl_Factory.create(
            provideContextProvider,
            getAssetRepositoryProvider,
            getObjectMapperProvider,
            provideFontManagerProvider);
    // On get(), this takes one impl from sceneFactoryClientImplProvider, passes it to
    // ProjectClientModule.provideSceneFactoryClient, and throws if that returns null.
    this.provideSceneFactoryClientProvider =
        ProjectClientModule_ProvideSceneFactoryClientFactory.create(
            builder.projectClientModule, sceneFactoryClientImplProvider);
    // The sound side mirrors the scene side: a concrete client built from the asset repository and
    // object mapper, then exposed through the module as SoundProjectFactory.Client.
    this.soundProjectFactoryClientProvider =
        SoundProjectFactoryClient_Factory.create(getAssetRepositoryProvider, getObjectMapperProvider);
    this.provideSoundProjectFactoryClientProvider =
        ProjectClientModule_ProvideSoundProjectFactoryClientFactory.create(
            builder.projectClientModule, soundProjectFactoryClientProvider);
    this.getCreateInfoProvider =
        new b.a.a_2<VideoSessionCreateInfo>() {
          private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

          @Override
          public VideoSessionCreateInfo get() {
            VideoSessionCreateInfo provided = videoSessionClient.getCreateInfo();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // This comes last because it consumes five earlier providers; the ProjectClient it yields is
    // the only value this component injects.
    this.provideProjectClientProvider =
        d_2.a(
            ProjectClientModule_ProvideProjectClientFactory.create(
                builder.projectClientModule,
                provideProjectConnectionProvider,
                getAssetRepositoryProvider,
                provideSceneFactoryClientProvider,
                provideSoundProjectFactoryClientProvider,
                getCreateInfoProvider));
    // The supertype injector c_2.a_2.INSTANCE is cast through the raw b.a_2 type so it fits the
    // b.a_2<Activity> parameter.
    this.renderProgressActivityMembersInjector =
        RenderProgressActivity_MembersInjector.create(
            (b.a_2<Activity>) (b.a_2) c_2.a_2.INSTANCE, provideProjectClientProvider);
  }

  @Override
  public final void inject(RenderProgressActivity activity) {
    renderProgressActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Collects the two modules and the session client. Every setter rejects null at once with a
   * NullPointerException and returns this for chaining.
   */
  public static final class Builder {
    private RenderActivityModule renderActivityModule;

    private ProjectClientModule projectClientModule;

    private VideoSessionClient videoSessionClient;

    private Builder() {}

    /**
     * For example, builder().renderActivityModule(m).videoSessionClient(c).build() succeeds with a
     * default ProjectClientModule. Omitting either of those two setters makes build throw
     * IllegalStateException.
     */
    public final RenderActivityComponent build() {
      if (renderActivityModule == null) {
        throw new IllegalStateException("renderActivityModule must be set");
      }
      if (projectClientModule == null) {
        // The default is stored on the builder, so it is the same instance that initialize passes
        // to every ProjectClientModule factory.
        this.projectClientModule = new ProjectClientModule();
      }
      if (videoSessionClient == null) {
        throw new IllegalStateException("videoSessionClient must be set");
      }
      return new DaggerRenderActivityComponent(this);
    }

    public final Builder renderActivityModule(RenderActivityModule renderActivityModule) {
      if (renderActivityModule == null) {
        throw new NullPointerException("renderActivityModule");
      }
      this.renderActivityModule = renderActivityModule;
      return this;
    }

    public final Builder projectClientModule(ProjectClientModule projectClientModule) {
      if (projectClientModule == null) {
        throw new NullPointerException("projectClientModule");
      }
      this.projectClientModule = projectClientModule;
      return this;
    }

    public final Builder videoSessionClient(VideoSessionClient videoSessionClient) {
      if (videoSessionClient == null) {
        throw new NullPointerException("videoSessionClient");
      }
      this.videoSessionClient = videoSessionClient;
      return this;
    }
  }
}
