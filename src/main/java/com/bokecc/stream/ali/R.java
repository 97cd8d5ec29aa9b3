package com.bokecc.stream.ali;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static final int ijkplayer_dummy = 2131755600;

  }
}
