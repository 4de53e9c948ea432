/*
 * Application subclass that adds nothing beyond BaseApp's own startup.
 */
package com.robot.hjd;

import com.robot.common.frame.BaseApp;

/**
 *
 * 自定义Application
 */
public class App extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
