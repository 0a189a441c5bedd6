/*
 * Builds the object graph that gives presenters and list adapters to the app's activities and
 * fragments, using Dagger's Provider and DoubleCheck types. A Builder takes an
 * ApplicationComponent. Six thin providers read from its accessors: repository, context,
 * credential, remote config, preferences and channel interactor. initialize then wires these into
 * factories for each presenter and adapter, and wraps each factory so it creates its object once.
 * activityComponent and fragmentComponent return inner components whose inject methods pull from
 * those cached providers and pass the values to each screen's MembersInjector. The caches live on
 * this outer object, so every activity or fragment injected through one instance gets the same
 * presenter and adapter objects.
 */
package com.quavilix.podtube.injection.component;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.quavilix.podtube.data.RemoteConfig;
import com.quavilix.podtube.data.local.PreferencesHelper;
import com.quavilix.podtube.data.paged.PagedRepo;
import com.quavilix.podtube.injection.module.ActivityModule;
import com.quavilix.podtube.injection.module.FragmentModule;
import com.quavilix.podtube.ui.channel.ChannelActivity;
import com.quavilix.podtube.ui.channel.ChannelActivity_MembersInjector;
import com.quavilix.podtube.ui.channel.ChannelInteractor;
import com.quavilix.podtube.ui.channel.ChannelPresenter;
import com.quavilix.podtube.ui.channel.ChannelPresenter_Factory;
import com.quavilix.podtube.ui.channel.about.AboutFragment;
import com.quavilix.podtube.ui.channel.about.AboutFragment_MembersInjector;
import com.quavilix.podtube.ui.channel.about.AboutPresenter;
import com.quavilix.podtube.ui.channel.about.AboutPresenter_Factory;
import com.quavilix.podtube.ui.channel.playlists.PlaylistsAdapter;
import com.quavilix.podtube.ui.channel.playlists.PlaylistsAdapter_Factory;
import com.quavilix.podtube.ui.channel.playlists.PlaylistsFragment;
import com.quavilix.podtube.ui.channel.playlists.PlaylistsFragment_MembersInjector;
import com.quavilix.podtube.ui.channel.playlists.PlaylistsPresenter;
import com.quavilix.podtube.ui.channel.playlists.PlaylistsPresenter_Factory;
import com.quavilix.podtube.ui.channel.videos.VideosFragment;
import com.quavilix.podtube.ui.channel.videos.VideosFragment_MembersInjector;
import com.quavilix.podtube.ui.channel.videos.VideosPresenter;
import com.quavilix.podtube.ui.channel.videos.VideosPresenter_Factory;
import com.quavilix.podtube.ui.main.MainActivity;
import com.quavilix.podtube.ui.main.MainActivity_MembersInjector;
import com.quavilix.podtube.ui.main.MainPresenter;
import com.quavilix.podtube.ui.main.MainPresenter_Factory;
import com.quavilix.podtube.ui.main.downloads.DownloadsFragment;
import com.quavilix.podtube.ui.main.downloads.DownloadsFragment_MembersInjector;
import com.quavilix.podtube.ui.main.downloads.DownloadsPresenter;
import com.quavilix.podtube.ui.main.downloads.DownloadsPresenter_Factory;
import com.quavilix.podtube.ui.main.downloads.PodcastsAdapter;
import com.quavilix.podtube.ui.main.downloads.PodcastsAdapter_Factory;
import com.quavilix.podtube.ui.main.feed.FeedAdapter;
import com.quavilix.podtube.ui.main.feed.FeedAdapter_Factory;
import com.quavilix.podtube.ui.main.feed.FeedFragment;
import com.quavilix.podtube.ui.main.feed.FeedFragment_MembersInjector;
import com.quavilix.podtube.ui.main.feed.FeedPresenter;
import com.quavilix.podtube.ui.main.feed.FeedPresenter_Factory;
import com.quavilix.podtube.ui.main.subscriptions.SubscriptionsAdapter;
import com.quavilix.podtube.ui.main.subscriptions.SubscriptionsAdapter_Factory;
import com.quavilix.podtube.ui.main.subscriptions.SubscriptionsFragment;
import com.quavilix.podtube.ui.main.subscriptions.SubscriptionsFragment_MembersInjector;
import com.quavilix.podtube.ui.main.subscriptions.SubscriptionsPresenter;
import com.quavilix.podtube.ui.main.subscriptions.SubscriptionsPresenter_Factory;
import com.quavilix.podtube.ui.media.MediaPlaybackActivity;
import com.quavilix.podtube.ui.media.MediaPlaybackActivity_MembersInjector;
import com.quavilix.podtube.ui.media.MediaPlaybackPresenter;
import com.quavilix.podtube.ui.media.MediaPlaybackPresenter_Factory;
import com.quavilix.podtube.ui.playlist.PlaylistActivity;
import com.quavilix.podtube.ui.playlist.PlaylistActivity_MembersInjector;
import com.quavilix.podtube.ui.playlist.PlaylistAdapter;
import com.quavilix.podtube.ui.playlist.PlaylistAdapter_Factory;
import com.quavilix.podtube.ui.playlist.PlaylistPresenter;
import com.quavilix.podtube.ui.playlist.PlaylistPresenter_Factory;
import com.quavilix.podtube.ui.search.SearchActivity;
import com.quavilix.podtube.ui.search.SearchActivity_MembersInjector;
import com.quavilix.podtube.ui.search.SearchAdapter;
import com.quavilix.podtube.ui.search.SearchAdapter_Factory;
import com.quavilix.podtube.ui.search.SearchPresenter;
import com.quavilix.podtube.ui.search.SearchPresenter_Factory;
import com.quavilix.podtube.ui.settings.SettingsFragment;
import com.quavilix.podtube.ui.settings.SettingsFragment_MembersInjector;
import com.quavilix.podtube.ui.settings.SettingsPresenter;
import com.quavilix.podtube.ui.settings.SettingsPresenter_Factory;
import com.quavilix.podtube.ui.signin.SignInActivity;
import com.quavilix.podtube.ui.signin.SignInActivity_MembersInjector;
import com.quavilix.podtube.ui.signin.SignInAdapter;
import com.quavilix.podtube.ui.signin.SignInAdapter_Factory;
import com.quavilix.podtube.ui.signin.SignInPresenter;
import com.quavilix.podtube.ui.signin.SignInPresenter_Factory;
import com.quavilix.podtube.ui.splash.SplashActivity;
import com.quavilix.podtube.ui.splash.SplashActivity_MembersInjector;
import com.quavilix.podtube.ui.splash.SplashPresenter;
import com.quavilix.podtube.ui.splash.SplashPresenter_Factory;
import com.quavilix.podtube.ui.video.VideoActivity;
import com.quavilix.podtube.ui.video.VideoActivity_MembersInjector;
import com.quavilix.podtube.ui.video.VideoPresenter;
import com.quavilix.podtube.ui.video.VideoPresenter_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements ConfigPersistentComponent. The 28 provider fields below are set only by initialize,
 * which the constructor calls once, so they are not reassigned after construction.
 */
public final class DaggerConfigPersistentComponent implements ConfigPersistentComponent {
  /**
   * Has no cache of its own: each get() goes back to the application component. It feeds the
   * presenter factories for playlist, video, sign-in, search, media playback, feed, subscriptions
   * and downloads.
   */
  private Provider<PagedRepo> pagedRepoProvider;

  private Provider<DownloadsPresenter> downloadsPresenterProvider;

  /**
   * Uncached view of the application component's Context. It is used by the splash, video and
   * downloads presenters and by the podcasts adapter.
   */
  private Provider<Context> contextProvider;

  private Provider<PodcastsAdapter> podcastsAdapterProvider;

  private Provider<VideosPresenter> videosPresenterProvider;

  private Provider<PlaylistsPresenter> playlistsPresenterProvider;

  /**
   * Distinct from playlistAdapterProvider: this field holds the PlaylistsAdapter, which only
   * PlaylistsFragment receives.
   */
  private Provider<PlaylistsAdapter> playlistsAdapterProvider;

  private Provider<AboutPresenter> aboutPresenterProvider;

  private Provider<MainPresenter> mainPresenterProvider;

  /**
   * Uncached credential source, used only by the splash and sign-in presenter factories.
   */
  private Provider<GoogleAccountCredential> googleAccountCredentialProvider;

  private Provider<SplashPresenter> splashPresenterProvider;

  private Provider<PlaylistPresenter> playlistPresenterProvider;

  /**
   * One cached PlaylistAdapter, given both to PlaylistActivity and to VideosFragment. Those two
   * screens therefore hold the same adapter object when both are injected from one component.
   */
  private Provider<PlaylistAdapter> playlistAdapterProvider;

  private Provider<VideoPresenter> videoPresenterProvider;

  private Provider<SignInPresenter> signInPresenterProvider;

  private Provider<SignInAdapter> signInAdapterProvider;

  private Provider<SearchPresenter> searchPresenterProvider;

  private Provider<SearchAdapter> searchAdapterProvider;

  private Provider<ChannelPresenter> channelPresenterProvider;

  private Provider<MediaPlaybackPresenter> mediaPlaybackPresenterProvider;

  private Provider<FeedPresenter> feedPresenterProvider;

  private Provider<FeedAdapter> feedAdapterProvider;

  private Provider<SubscriptionsPresenter> subscriptionsPresenterProvider;

  private Provider<SubscriptionsAdapter> subscriptionsAdapterProvider;

  /**
   * Uncached interactor source, read by the main, video, channel, videos, playlists and about
   * presenter factories.
   */
  private Provider<ChannelInteractor> channelInteractorProvider;

  /**
   * Uncached preferences source, read by the main, splash, video and sign-in presenter factories.
   */
  private Provider<PreferencesHelper> preferencesHelperProvider;

  /**
   * Uncached remote config source, read by the main, video and settings presenter factories.
   */
  private Provider<RemoteConfig> remoteConfigProvider;

  private Provider<SettingsPresenter> settingsPresenterProvider;

  /**
   * Private, so construction goes through Builder, which has already rejected a null
   * ApplicationComponent. All wiring happens here at once, but no presenter or adapter is created
   * until its provider's get() is first called.
   */
  private DaggerConfigPersistentComponent(ApplicationComponent applicationComponent) {
    initialize(applicationComponent);
  }

  /**
   * Callers set applicationComponent on the returned Builder and then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fills every provider field in dependency order. Each Factory.create call captures the provider
   * objects it is given at that moment, so a field must be assigned before any factory that takes
   * it. For example, moving the contextProvider line below splashPresenterProvider would hand
   * SplashPresenter_Factory a null provider.
   */
  private void initialize(final ApplicationComponent applicationComponent) {
    // These three application-level providers come first because MainPresenter's factory, built
    // next, needs all three.
    this.channelInteractorProvider = new ChannelInteractorProvider(applicationComponent);
    this.preferencesHelperProvider = new PreferencesHelperProvider(applicationComponent);
    this.remoteConfigProvider = new RemoteConfigProvider(applicationComponent);
    // DoubleCheck.provider wraps the factory so the first get() builds the MainPresenter, and
    // later calls from any thread return that same object. The same wrapping is applied to every
    // presenter and adapter below.
    this.mainPresenterProvider =
        DoubleCheck.provider(
            MainPresenter_Factory.create(
                channelInteractorProvider, preferencesHelperProvider, remoteConfigProvider));
    // Context and credential are assigned here, just before the splash presenter, which is the
    // first factory that takes them.
    this.contextProvider = new ContextProvider(applicationComponent);
    this.googleAccountCredentialProvider =
        new GoogleAccountCredentialProvider(applicationComponent);
    this.splashPresenterProvider =
        DoubleCheck.provider(
            SplashPresenter_Factory.create(
                contextProvider,
                googleAccountCredentialProvider,
                preferencesHelperProvider));
    // PagedRepo is assigned at this point because the playlist presenter is the first factory to
    // take it.
    this.pagedRepoProvider = new PagedRepoProvider(applicationComponent);
    this.playlistPresenterProvider =
        DoubleCheck.provider(PlaylistPresenter_Factory.create(pagedRepoProvider));
    // Adapter factories that take no arguments still go through DoubleCheck. Each adapter is
    // therefore one shared instance per component, not a new object per injection.
    this.playlistAdapterProvider = DoubleCheck.provider(PlaylistAdapter_Factory.create());
    this.videoPresenterProvider =
        DoubleCheck.provider(
            VideoPresenter_Factory.create(
                contextProvider,
                pagedRepoProvider,
                preferencesHelperProvider,
                remoteConfigProvider,
                channelInteractorProvider));
    this.signInPresenterProvider =
        DoubleCheck.provider(
            SignInPresenter_Factory.create(
                pagedRepoProvider,
                preferencesHelperProvider,
                googleAccountCredentialProvider));
    this.signInAdapterProvider = DoubleCheck.provider(SignInAdapter_Factory.create());
    this.searchPresenterProvider =
        DoubleCheck.provider(SearchPresenter_Factory.create(pagedRepoProvider));
    this.searchAdapterProvider = DoubleCheck.provider(SearchAdapter_Factory.create());
    this.channelPresenterProvider =
        DoubleCheck.provider(ChannelPresenter_Factory.create(channelInteractorProvider));
    this.mediaPlaybackPresenterProvider =
        DoubleCheck.provider(MediaPlaybackPresenter_Factory.create(pagedRepoProvider));
    this.feedPresenterProvider =
        DoubleCheck.provider(FeedPresenter_Factory.create(pagedRepoProvider));
    this.feedAdapterProvider = DoubleCheck.provider(FeedAdapter_Factory.create());
    this.subscriptionsPresenterProvider =
        DoubleCheck.provider(SubscriptionsPresenter_Factory.create(pagedRepoProvider));
    this.subscriptionsAdapterProvider =
        DoubleCheck.provider(SubscriptionsAdapter_Factory.create());
    // Downloads presenter and podcasts adapter both capture the same contextProvider assigned
    // earlier, so each resolves its Context from the application component on first creation.
    this.downloadsPresenterProvider =
        DoubleCheck.provider(
            DownloadsPresenter_Factory.create(contextProvider, pagedRepoProvider));
    this.podcastsAdapterProvider =
        DoubleCheck.provider(PodcastsAdapter_Factory.create(contextProvider));
    this.videosPresenterProvider =
        DoubleCheck.provider(VideosPresenter_Factory.create(channelInteractorProvider));
    this.playlistsPresenterProvider =
        DoubleCheck.provider(PlaylistsPresenter_Factory.create(channelInteractorProvider));
    this.playlistsAdapterProvider = DoubleCheck.provider(PlaylistsAdapter_Factory.create());
    this.aboutPresenterProvider =
        DoubleCheck.provider(AboutPresenter_Factory.create(channelInteractorProvider));
    // Last assignment. It needs only remoteConfigProvider, which is already set, so its place at
    // the end adds no other ordering constraint.
    this.settingsPresenterProvider =
        DoubleCheck.provider(SettingsPresenter_Factory.create(remoteConfigProvider));
  }

  /**
   * Each call returns a fresh ActivityComponentImpl. All of them draw from this object's cached
   * providers, so separate activities share presenter instances.
   */
  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    // A null module is rejected with NullPointerException before any inner component is built.
    if (activityModule == null) {
      throw new NullPointerException();
    }
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * Same pattern as activityComponent: a new inner component per call, backed by the shared
   * provider fields of this instance.
   */
  @Override
  public FragmentComponent fragmentComponent(FragmentModule fragmentModule) {
    if (fragmentModule == null) {
      throw new NullPointerException();
    }
    return new FragmentComponentImpl(fragmentModule);
  }

  /**
   * Turns ApplicationComponent.pagedRepo() into a Provider. There is no caching here, so each
   * get() asks the application component again; the DoubleCheck wrappers in initialize limit how
   * often that happens.
   */
  private static final class PagedRepoProvider implements Provider<PagedRepo> {
    private final ApplicationComponent applicationComponent;

    PagedRepoProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PagedRepo get() {
      // checkNotNullFromComponent turns a null from the application component into a
      // NullPointerException here, before null can reach a presenter constructor.
      return Preconditions.checkNotNullFromComponent(applicationComponent.pagedRepo());
    }
  }

  /**
   * Same delegation pattern as PagedRepoProvider, for the Google account credential.
   */
  private static final class GoogleAccountCredentialProvider
      implements Provider<GoogleAccountCredential> {
    private final ApplicationComponent applicationComponent;

    GoogleAccountCredentialProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public GoogleAccountCredential get() {
      return Preconditions.checkNotNullFromComponent(
          applicationComponent.googleAccountCredential());
    }
  }

  /**
   * Same delegation pattern, for the Context supplied by the application component.
   */
  private static final class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNullFromComponent(applicationComponent.context());
    }
  }

  /**
   * Same delegation pattern, for RemoteConfig.
   */
  private static final class RemoteConfigProvider implements Provider<RemoteConfig> {
    private final ApplicationComponent applicationComponent;

    RemoteConfigProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RemoteConfig get() {
      return Preconditions.checkNotNullFromComponent(applicationComponent.remoteConfig());
    }
  }

  /**
   * Same delegation pattern, for PreferencesHelper.
   */
  private static final class PreferencesHelperProvider implements Provider<PreferencesHelper> {
    private final ApplicationComponent applicationComponent;

    PreferencesHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreferencesHelper get() {
      return Preconditions.checkNotNullFromComponent(applicationComponent.preferencesHelper());
    }
  }

  /**
   * Same delegation pattern, for ChannelInteractor.
   */
  private static final class ChannelInteractorProvider implements Provider<ChannelInteractor> {
    private final ApplicationComponent applicationComponent;

    ChannelInteractorProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ChannelInteractor get() {
      return Preconditions.checkNotNullFromComponent(applicationComponent.channelInteractor());
    }
  }

  /**
   * Injects fragments. It holds no state of its own and, as a non-static inner class, reads the
   * outer component's provider fields directly.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    private FragmentComponentImpl(FragmentModule fragmentModule) {}

    /**
     * Each public inject overload forwards to a private helper that sets the fragment's fields.
     * The presenter and adapter reach the fragment only through this call.
     */
    @Override
    public void inject(FeedFragment feedFragment) {
      injectFeedFragment(feedFragment);
    }

    @Override
    public void inject(SubscriptionsFragment subscriptionsFragment) {
      injectSubscriptionsFragment(subscriptionsFragment);
    }

    @Override
    public void inject(DownloadsFragment downloadsFragment) {
      injectDownloadsFragment(downloadsFragment);
    }

    @Override
    public void inject(VideosFragment videosFragment) {
      injectVideosFragment(videosFragment);
    }

    @Override
    public void inject(PlaylistsFragment playlistsFragment) {
      injectPlaylistsFragment(playlistsFragment);
    }

    @Override
    public void inject(AboutFragment aboutFragment) {
      injectAboutFragment(aboutFragment);
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
      injectSettingsFragment(settingsFragment);
    }

    /**
     * Sets the presenter, then the adapter. Each get() returns the cached instance and creates it
     * on first use, so a second DownloadsFragment injected through this component receives the
     * same presenter and adapter as the first.
     */
    private DownloadsFragment injectDownloadsFragment(DownloadsFragment instance) {
      DownloadsFragment_MembersInjector.injectDownloadsPresenter(
          instance, (DownloadsPresenter) downloadsPresenterProvider.get());
      DownloadsFragment_MembersInjector.injectPodcastsAdapter(
          instance, (PodcastsAdapter) podcastsAdapterProvider.get());
      return instance;
    }

    private VideosFragment injectVideosFragment(VideosFragment instance) {
      VideosFragment_MembersInjector.injectVideosPresenter(
          instance, (VideosPresenter) videosPresenterProvider.get());
      // Takes the singular PlaylistAdapter from playlistAdapterProvider, not the PlaylistsAdapter
      // that PlaylistsFragment receives.
      VideosFragment_MembersInjector.injectPlaylistAdapter(
          instance, (PlaylistAdapter) playlistAdapterProvider.get());
      return instance;
    }

    /**
     * Only a presenter is set here; AboutFragment gets no adapter from this component.
     */
    private AboutFragment injectAboutFragment(AboutFragment instance) {
      AboutFragment_MembersInjector.injectAboutPresenter(
          instance, (AboutPresenter) aboutPresenterProvider.get());
      return instance;
    }

    private PlaylistsFragment injectPlaylistsFragment(PlaylistsFragment instance) {
      PlaylistsFragment_MembersInjector.injectPlaylistsPresenter(
          instance, (PlaylistsPresenter) playlistsPresenterProvider.get());
      PlaylistsFragment_MembersInjector.injectPlaylistsAdapter(
          instance, (PlaylistsAdapter) playlistsAdapterProvider.get());
      return instance;
    }

    /**
     * The first get() on feedPresenterProvider also resolves PagedRepo from the application
     * component; later feed fragments reuse that presenter.
     */
    private FeedFragment injectFeedFragment(FeedFragment instance) {
      FeedFragment_MembersInjector.injectFeedPresenter(
          instance, (FeedPresenter) feedPresenterProvider.get());
      FeedFragment_MembersInjector.injectFeedAdapter(
          instance, (FeedAdapter) feedAdapterProvider.get());
      return instance;
    }

    private SubscriptionsFragment injectSubscriptionsFragment(SubscriptionsFragment instance) {
      SubscriptionsFragment_MembersInjector.injectSubscriptionsPresenter(
          instance, (SubscriptionsPresenter) subscriptionsPresenterProvider.get());
      SubscriptionsFragment_MembersInjector.injectSubscriptionsAdapter(
          instance, (SubscriptionsAdapter) subscriptionsAdapterProvider.get());
      return instance;
    }

    /**
     * SettingsPresenter is the only value this component supplies to SettingsFragment; its factory
     * takes just the remote config provider.
     */
    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      SettingsFragment_MembersInjector.injectSettingsPresenter(
          instance, (SettingsPresenter) settingsPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Does for activities what FragmentComponentImpl does for fragments, reading the same outer
   * provider fields.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private ActivityComponentImpl(ActivityModule activityModule) {}

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(SplashActivity splashActivity) {
      injectSplashActivity(splashActivity);
    }

    @Override
    public void inject(PlaylistActivity playlistActivity) {
      injectPlaylistActivity(playlistActivity);
    }

    @Override
    public void inject(VideoActivity videoActivity) {
      injectVideoActivity(videoActivity);
    }

    @Override
    public void inject(SignInActivity signInActivity) {
      injectSignInActivity(signInActivity);
    }

    @Override
    public void inject(SearchActivity searchActivity) {
      injectSearchActivity(searchActivity);
    }

    @Override
    public void inject(ChannelActivity channelActivity) {
      injectChannelActivity(channelActivity);
    }

    @Override
    public void inject(MediaPlaybackActivity mediaPlaybackActivity) {
      injectMediaPlaybackActivity(mediaPlaybackActivity);
    }

    /**
     * Media playback receives only its presenter, whose factory depends on PagedRepo alone.
     */
    private MediaPlaybackActivity injectMediaPlaybackActivity(
        MediaPlaybackActivity instance) {
      MediaPlaybackActivity_MembersInjector.injectMediaPlaybackPresenter(
          instance, (MediaPlaybackPresenter) mediaPlaybackPresenterProvider.get());
      return instance;
    }

    /**
     * ChannelPresenter is one shared object per component, so every ChannelActivity injected here
     * gets the same presenter, built from the channel interactor.
     */
    private ChannelActivity injectChannelActivity(ChannelActivity instance) {
      ChannelActivity_MembersInjector.injectChannelPresenter(
          instance, (ChannelPresenter) channelPresenterProvider.get());
      return instance;
    }

    private SearchActivity injectSearchActivity(SearchActivity instance) {
      SearchActivity_MembersInjector.injectSearchPresenter(
          instance, (SearchPresenter) searchPresenterProvider.get());
      SearchActivity_MembersInjector.injectSearchAdapter(
          instance, (SearchAdapter) searchAdapterProvider.get());
      return instance;
    }

    /**
     * The first creation of MainPresenter pulls the channel interactor, preferences and remote
     * config from the application component; later injections reuse that presenter.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectMainPresenter(
          instance, (MainPresenter) mainPresenterProvider.get());
      return instance;
    }

    private SignInActivity injectSignInActivity(SignInActivity instance) {
      SignInActivity_MembersInjector.injectSignInPresenter(
          instance, (SignInPresenter) signInPresenterProvider.get());
      SignInActivity_MembersInjector.injectSignInAdapter(
          instance, (SignInAdapter) signInAdapterProvider.get());
      return instance;
    }

    /**
     * The first get() on the splash presenter resolves Context, credential and preferences
     * together. If the application component returns null for any of them, the
     * NullPointerException is thrown from this call.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      SplashActivity_MembersInjector.injectSplashPresenter(
          instance, (SplashPresenter) splashPresenterProvider.get());
      return instance;
    }

    private PlaylistActivity injectPlaylistActivity(PlaylistActivity instance) {
      PlaylistActivity_MembersInjector.injectPlaylistPresenter(
          instance, (PlaylistPresenter) playlistPresenterProvider.get());
      PlaylistActivity_MembersInjector.injectPlaylistAdapter(
          instance, (PlaylistAdapter) playlistAdapterProvider.get());
      return instance;
    }

    /**
     * VideoPresenter has the most inputs of any factory here (context, repository, preferences,
     * remote config and interactor), all resolved on its first get().
     */
    private VideoActivity injectVideoActivity(VideoActivity instance) {
      VideoActivity_MembersInjector.injectVideoPresenter(
          instance, (VideoPresenter) videoPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Holds the single required input. Its constructor is private, so Builder instances come only
   * from builder().
   */
  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Rejects null at once through Preconditions.checkNotNull, so a bad argument fails at the call
     * site. Calling this again replaces the stored component.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public ConfigPersistentComponent build() {
      // Handles the case where applicationComponent(...) was never called. The exception message
      // names the missing type by its canonical class name.
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Each build() creates a separate component with its own provider caches. Presenters are
      // therefore not shared between components built from the same Builder.
      return new DaggerConfigPersistentComponent(applicationComponent);
    }
  }
}
