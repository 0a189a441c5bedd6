package com.quavilix.podtube.ui.channel;

/**
 * Sets the @Inject fields of ChannelActivity, one static method per field.
 */
public final class ChannelActivity_MembersInjector {
  public static void injectChannelPresenter(ChannelActivity instance, ChannelPresenter channelPresenter) {
    instance.channelPresenter = channelPresenter;
  }
}
