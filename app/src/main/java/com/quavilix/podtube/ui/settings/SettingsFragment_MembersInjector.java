/*
 * Stores the given SettingsPresenter directly into the fragment's field, so that field cannot be
 * private.
 */
package com.quavilix.podtube.ui.settings;

/**
 * Sets the @Inject fields of SettingsFragment, one static method per field.
 */
public final class SettingsFragment_MembersInjector {
  public static void injectSettingsPresenter(SettingsFragment instance, SettingsPresenter settingsPresenter) {
    instance.settingsPresenter = settingsPresenter;
  }
}
