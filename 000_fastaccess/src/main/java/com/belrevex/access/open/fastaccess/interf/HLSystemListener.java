package com.belrevex.access.open.fastaccess.interf;

/**
 * The game's listener for SDK init and exit.
 */
public interface HLSystemListener {
    void onInitSuccess();

    void onInitFailed(String reason);

    /** The player confirmed the SDK's exit dialog. */
    void onExitSuccess(String msg);

    /** The channel has no exit dialog: the game shows its own. */
    void onCustomExit();
}
