package cn.jalmetia.chargeclient.fourgrid_103;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
