/*
 * Wraps the IgawCommon calls for application start and session start and end behind a singleton;
 * startApplication is guarded, while each session call goes straight through every time.
 */
package com.galtator.manager;

import android.content.Context;

import com.igaworks.IgawCommon;

/**
 * Adbrixを管理する
 * ・シングルトンです
 */
public class AdbrixManager {
    private static AdbrixManager instance = new AdbrixManager();

    private boolean _mAlready = false;

    public AdbrixManager() {
        instance = this;
    }

    public static AdbrixManager getInstance() {
        return instance;
    }

    /**
     * Initializing the app life cycle collection process.
     */
    public void setup(Context context) {
        // The flag limits startApplication to one call per instance, whatever context later calls
        // pass.
        if (!_mAlready) {
            _mAlready = true;

            IgawCommon.startApplication(context);
        }
    }

    /**
     * Calling the Acquisition & Retention & BIA modules.
     */
    public void startSession(Context context) {
        IgawCommon.startSession(context);
    }

    public void endSession() {
        IgawCommon.endSession();
    }
}
