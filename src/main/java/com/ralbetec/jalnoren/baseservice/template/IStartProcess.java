package com.ralbetec.jalnoren.baseservice.template;

import android.app.Activity;
import android.os.Bundle;

/**
 * A step of the home page's start; returns true from startProcess when it takes over the start.
 */
public interface IStartProcess {
    String getTag();

    int getPriority();

    boolean startProcess(Activity activity, Bundle savedInstanceState);

    void stopProcess();
}
