package io.lorralor.android;

/**
 * The build's settings (what a Gradle build generates): this is the release build whose name
 * KotlinUtils.isNEXON checks.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "mtk_release";
}
