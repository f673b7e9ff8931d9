/*
 * Reports that this channel uses no extended channel application, returning false for any
 * application given.
 */
package com.belrevex.access.channel.impl;

import android.app.Application;

import com.belrevex.access.open.fastaccess.channel.AbstractApplicationImpl;

public class AccessApplicationImpl extends AbstractApplicationImpl {

    @Override
    public boolean isExtendChannelApplication(Application application) {
        return false;
    }
}
