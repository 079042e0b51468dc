/*
 * When Android creates the Application, once per process, it hands all app-start setup to
 * GameMethod.
 */
package com.g3367.mxsj;

import android.app.Application;

import mobi.zendanix.integrate.game.method.GameMethod;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GameMethod.getInstance(this).applicationInit(this);
    }
}
