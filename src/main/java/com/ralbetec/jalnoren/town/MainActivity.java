/*
 * Hosts the game area inside the framework's frame. On create it publishes itself through App,
 * then passes the saved state to the module manager and then to the start-up manager. When the
 * framework asks getContentView for the game view, this class records the area's size, margins and
 * orientation flag on App and returns a green view of that size. Exit quits the UnityPlayer. Every
 * activity result and permission result goes to the superclass first, then to each plugin in
 * App.plugins.
 */
package com.ralbetec.jalnoren.town;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.common.wiget.BBThirdFrameworkActivity;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;
import com.unity3d.player.UnityPlayer;

/**
 * The launcher: the game's canvas inside the framework's frame.
 */
public class MainActivity extends BBThirdFrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the two managers run, so any code they call can already reach this activity
        // through App.get().mainActivity.
        App.get().mainActivity = this;
        AppModuleManager.get().onHomePageCreate(this, savedInstanceState);
        StartProcessManager.getInstance().start(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppModuleManager.get().onHomePageResume();
    }

    @Override
    public void handlerBefore() {
    }

    /** 游戏画布：引擎不在此重建，用一个纯色视图代替 */
    @Override
    public View getContentView(FrameLayout.LayoutParams contentLayoutParam) {
        App app = App.get();
        // Copies the game area's size and margins from the frame's layout params onto App, where
        // other code reads them.
        app.gameWidth = contentLayoutParam.width;
        app.gameHight = contentLayoutParam.height;
        app.gameLeft = contentLayoutParam.leftMargin;
        app.gameTop = contentLayoutParam.topMargin;
        app.isScreenVertical = SCREEN_PROTRAIT;
        View canvas = new View(this);
        canvas.setBackgroundColor(Color.rgb(46, 125, 50));
        canvas.setLayoutParams(new ViewGroup.LayoutParams(contentLayoutParam.width, contentLayoutParam.height));
        return canvas;
    }

    @Override
    public void handlerAfter() {
    }

    @Override
    public void handlerExit() {
        UnityPlayer.quit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every plugin receives every request code, whichever plugin started the request; the GDT
        // plugin's permission requests come back this way.
        for (BasePlugin plugin : App.get().plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (BasePlugin plugin : App.get().plugins) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
