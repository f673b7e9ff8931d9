package com.belrevex.access.example;

/** The game's channel-side set-up: the domestic channel needs none. */
final class ChannelSetup {
    private ChannelSetup() {
    }

    static void onCreate(GameActivity game) {
    }
}
