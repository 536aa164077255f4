package com.ralbetec.jalnoren.baseservice.manager;

import android.app.Activity;
import android.os.Bundle;

import com.ralbetec.jalnoren.baseservice.template.IStartProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The start processes of the home page, run by priority, highest first, until one takes over.
 */
public class StartProcessManager {

    private static final StartProcessManager INSTANCE = new StartProcessManager();

    private final List<IStartProcess> processes = new ArrayList<>();

    public static StartProcessManager getInstance() {
        return INSTANCE;
    }

    public void addProcess(IStartProcess process) {
        processes.add(process);
        processes.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
    }

    /** @return the process that took over, or null */
    public IStartProcess start(Activity activity, Bundle savedInstanceState) {
        for (IStartProcess process : processes) {
            if (process.startProcess(activity, savedInstanceState)) {
                return process;
            }
        }
        return null;
    }
}
