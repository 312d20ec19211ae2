package com.nortaro.s3.primary.global;

/**
 * Register with WorkbenchLifeCycleService. preShutdown is not called once an earlier listener has
 * vetoed.
 */
public interface IWorkbenchLifeCycleListener {
    /**
     * Gets called after workbench get displayed to the user.
     *
     */
    public void postStartup();

    /**
     * Gets called right before the workbench is closed.
     * @return <code>true</code> if the shutdown may proceed, <code>false</code> otherwise.
     */
    public boolean preShutdown();
    
    /**
     * Gets called after workbench get closed.
     *
     */
    public void postShutdown();
}
