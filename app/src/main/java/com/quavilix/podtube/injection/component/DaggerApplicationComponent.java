/*
 * Wires the application's object graph. The Builder collects three modules, and build() rejects a
 * missing application or database module and makes a default media module. The constructor then
 * runs initialize, which chains factories so that each provider reads the providers set before it.
 * Providers wrapped in DoubleCheck.provider keep their first value, so the credential,
 * preferences, database, DAO, PagedRepo, ChannelInteractor and RemoteConfig are each built at most
 * once per component. The context and ProviderSource providers are not wrapped, so they are
 * rebuilt on each request. The accessors and inject read these providers.
 */
package com.quavilix.podtube.injection.component;

import android.app.Application;
import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.quavilix.podtube.data.RemoteConfig;
import com.quavilix.podtube.data.RemoteConfig_Factory;
import com.quavilix.podtube.data.local.PreferencesHelper;
import com.quavilix.podtube.data.local.PreferencesHelper_Factory;
import com.quavilix.podtube.data.local.db.PodTubeDao;
import com.quavilix.podtube.data.local.db.PodTubeDb;
import com.quavilix.podtube.data.paged.PagedRepo;
import com.quavilix.podtube.data.paged.PagedRepo_Factory;
import com.quavilix.podtube.injection.module.ApplicationModule;
import com.quavilix.podtube.injection.module.ApplicationModule_ProvideApplication$app_releaseFactory;
import com.quavilix.podtube.injection.module.ApplicationModule_ProvideContext$app_releaseFactory;
import com.quavilix.podtube.injection.module.ApplicationModule_ProvideGoogleAccountCredential$app_releaseFactory;
import com.quavilix.podtube.injection.module.DatabaseModule;
import com.quavilix.podtube.injection.module.DatabaseModule_ProvidePodTubeDao$app_releaseFactory;
import com.quavilix.podtube.injection.module.DatabaseModule_ProvidePodTubeDb$app_releaseFactory;
import com.quavilix.podtube.injection.module.MediaModule;
import com.quavilix.podtube.injection.module.MediaModule_ProvideProviderSource$app_releaseFactory;
import com.quavilix.podtube.playback.PlaybackService;
import com.quavilix.podtube.playback.PlaybackService_MembersInjector;
import com.quavilix.podtube.playback.ProviderSource;
import com.quavilix.podtube.ui.channel.ChannelInteractor;
import com.quavilix.podtube.ui.channel.ChannelInteractor_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
    private Provider<Context> provideContext$app_releaseProvider;
    private Provider<GoogleAccountCredential> provideGoogleAccountCredential$app_releaseProvider;
    private Provider<PreferencesHelper> preferencesHelperProvider;
    private Provider<PodTubeDb> providePodTubeDb$app_releaseProvider;
    private Provider<PodTubeDao> providePodTubeDao$app_releaseProvider;
    private Provider<ProviderSource> provideProviderSource$app_releaseProvider;
    private Provider<PagedRepo> pagedRepoProvider;
    private Provider<ChannelInteractor> channelInteractorProvider;
    private Provider<RemoteConfig> remoteConfigProvider;

    /**
     * These modules are kept as fields because context(), application() and providerSource() call
     * module methods directly instead of going through a provider; databaseModule is used only
     * inside initialize, so it is not stored.
     */
    private final MediaModule mediaModule;
    private final ApplicationModule applicationModule;

    private DaggerApplicationComponent(final Builder builder) {
        this.applicationModule = builder.applicationModule;
        this.mediaModule = builder.mediaModule;
        initialize(
                builder.applicationModule,
                builder.mediaModule,
                builder.databaseModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The order of these assignments matters: each create call receives provider fields assigned
     * above it. Moving, say, pagedRepoProvider above providePodTubeDao$app_releaseProvider would
     * hand its factory a null provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(
            final ApplicationModule applicationModule,
            final MediaModule mediaModule,
            final DatabaseModule databaseModule) {
        this.provideContext$app_releaseProvider =
                ApplicationModule_ProvideContext$app_releaseFactory.create(applicationModule);
        this.provideGoogleAccountCredential$app_releaseProvider =
                DoubleCheck.provider(ApplicationModule_ProvideGoogleAccountCredential$app_releaseFactory.create(applicationModule));
        this.preferencesHelperProvider =
                DoubleCheck.provider(PreferencesHelper_Factory.create(provideContext$app_releaseProvider));
        this.providePodTubeDb$app_releaseProvider =
                DoubleCheck.provider(DatabaseModule_ProvidePodTubeDb$app_releaseFactory.create(databaseModule));
        // The DAO factory takes the cached database provider, so the single cached DAO is derived
        // from the one PodTubeDb this component creates.
        this.providePodTubeDao$app_releaseProvider =
                DoubleCheck.provider(DatabaseModule_ProvidePodTubeDao$app_releaseFactory.create(databaseModule, providePodTubeDb$app_releaseProvider));
        // This provider has no DoubleCheck wrapper, so each get() asks the media module again.
        // PagedRepo still receives only one value, because its own provider is cached.
        this.provideProviderSource$app_releaseProvider =
                MediaModule_ProvideProviderSource$app_releaseFactory.create(mediaModule, provideContext$app_releaseProvider, providePodTubeDao$app_releaseProvider);
        // The first get() builds one PagedRepo from the context, credential, preferences, a
        // ProviderSource and the shared DAO. Later calls return that same object, and the
        // ChannelInteractor below is built on it.
        this.pagedRepoProvider =
                DoubleCheck.provider(PagedRepo_Factory.create(
                        provideContext$app_releaseProvider,
                        provideGoogleAccountCredential$app_releaseProvider,
                        preferencesHelperProvider,
                        provideProviderSource$app_releaseProvider,
                        providePodTubeDao$app_releaseProvider));
        this.channelInteractorProvider =
                DoubleCheck.provider(ChannelInteractor_Factory.create(pagedRepoProvider));
        // The RemoteConfig factory takes no dependencies, but the DoubleCheck wrapper still makes
        // one instance per component.
        this.remoteConfigProvider = DoubleCheck.provider(RemoteConfig_Factory.create());
    }

    /**
     * This goes to the module each time rather than to the stored context provider, so it returns
     * exactly what the module returns on each call.
     */
    @Override
    public Context context() {
        return ApplicationModule_ProvideContext$app_releaseFactory.provideContext$app_release(applicationModule);
    }

    @Override
    public Application application() {
        return ApplicationModule_ProvideApplication$app_releaseFactory.provideApplication$app_release(applicationModule);
    }

    /**
     * Returns the single credential cached on the first request; later calls get the same object.
     */
    @Override
    public GoogleAccountCredential googleAccountCredential() {
        return provideGoogleAccountCredential$app_releaseProvider.get();
    }

    @Override
    public PagedRepo pagedRepo() {
        return pagedRepoProvider.get();
    }

    @Override
    public ChannelInteractor channelInteractor() {
        return channelInteractorProvider.get();
    }

    @Override
    public PreferencesHelper preferencesHelper() {
        return preferencesHelperProvider.get();
    }

    @Override
    public RemoteConfig remoteConfig() {
        return remoteConfigProvider.get();
    }

    /**
     * Fills the fields of a PlaybackService that already exists, one the component did not
     * construct, so this must be called before the service uses its source or DAO.
     */
    @Override
    public void inject(PlaybackService mediaPlaybackService) {
        injectPlaybackService(mediaPlaybackService);
    }

    private PlaybackService injectPlaybackService(PlaybackService instance) {
        // The service gets a ProviderSource built fresh by providerSource(), together with the
        // same cached DAO that PagedRepo and ProviderSource use.
        PlaybackService_MembersInjector.injectProviderSource(instance, providerSource());
        PlaybackService_MembersInjector.injectPodTubeDao(instance, providePodTubeDao$app_releaseProvider.get());
        return instance;
    }

    /**
     * This builds a ProviderSource the same way as the provider field, but through direct module
     * calls; nothing here caches the result.
     */
    private ProviderSource providerSource() {
        return MediaModule_ProvideProviderSource$app_releaseFactory.provideProviderSource$app_release(mediaModule, ApplicationModule_ProvideContext$app_releaseFactory.provideContext$app_release(applicationModule), providePodTubeDao$app_releaseProvider.get());
    }

    /**
     * The setters reject null through Preconditions.checkNotNull, so a module is null at build
     * time only if its setter was never called.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;
        private MediaModule mediaModule;
        private DatabaseModule databaseModule;

        private Builder() {
        }

        /**
         * Example: builder().applicationModule(a).databaseModule(d).build() succeeds and uses a
         * new MediaModule. Leaving out databaseModule throws an IllegalStateException that names
         * its class. The checks run in order, so if both required modules are missing, the error
         * names ApplicationModule.
         */
        public ApplicationComponent build() {
            if (applicationModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }
            if (mediaModule == null) {
                this.mediaModule = new MediaModule();
            }
            if (databaseModule == null) {
                throw new IllegalStateException(DatabaseModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        /**
         * This setter is optional; when it is never called, build() supplies a default
         * MediaModule.
         */
        public Builder mediaModule(MediaModule mediaModule) {
            this.mediaModule = Preconditions.checkNotNull(mediaModule);
            return this;
        }

        public Builder databaseModule(DatabaseModule databaseModule) {
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }
    }
}
