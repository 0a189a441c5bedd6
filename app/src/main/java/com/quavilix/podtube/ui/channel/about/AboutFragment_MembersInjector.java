package com.quavilix.podtube.ui.channel.about;

/**
 * Sets the @Inject fields of AboutFragment, one static method per field.
 */
public final class AboutFragment_MembersInjector {
  public static void injectAboutPresenter(AboutFragment instance, AboutPresenter aboutPresenter) {
    instance.aboutPresenter = aboutPresenter;
  }
}
