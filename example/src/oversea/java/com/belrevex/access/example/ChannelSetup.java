package com.belrevex.access.example;

import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.oversea.GlobalCfg;
import com.belrevex.oversea.listener.NotifyBindAccountListener;
import com.belrevex.oversea.listener.NotifyBindListener;

/**
 * The game's channel-side set-up for the overseas channels: the bind notices of the overseas SDK
 * (GlobalCfg listeners) and the deep links the channel hands on are shown on the game screen.
 */
final class ChannelSetup {
    private ChannelSetup() {
    }

    static void onCreate(GameActivity game) {
        GlobalCfg.INSTANCE.setListener(GlobalCfg.ActionType.BIND_ACCOUNT_ID,
                (NotifyBindAccountListener) type -> game.show("onNotifyBindAccount " + type));
        GlobalCfg.INSTANCE.setListener(GlobalCfg.ActionType.BIND,
                (NotifyBindListener) description -> game.show("onBindSucc " + description));
        FastSdk.setDeepLinkListener(link -> game.show("deepLinkSuccess " + link));
    }
}
