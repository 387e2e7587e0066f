package com.bralanor.coregame.dynamicRC;

public final class R {
    private R() {}
}
