package com.access.platform.library.model;

/** Stand-in for the platform core's enum: goods list asked for by AccessPayMgr.FetchGoods (Wallet = config "walletGoods"). */
public enum GoodsType {
    Wallet
}
