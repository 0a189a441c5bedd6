/*
 * Each method writes one dependency straight into a SignInActivity field, so those fields cannot
 * be private. The two are independent and can be called in either order.
 */
package com.quavilix.podtube.ui.signin;

/**
 * Sets the @Inject fields of SignInActivity, one static method per field.
 */
public final class SignInActivity_MembersInjector {
  public static void injectSignInPresenter(SignInActivity instance, SignInPresenter signInPresenter) {
    instance.signInPresenter = signInPresenter;
  }

  public static void injectSignInAdapter(SignInActivity instance, SignInAdapter signInAdapter) {
    instance.signInAdapter = signInAdapter;
  }
}
