// Stand-in for the Hikvision DMB system API (not served): a package put under the DMB's process protection.
package com.hikvision.dmb;

public class PackageInfo {

    private final String packageName;
    private final String processName;
    private final String className;
    private final String actionName;
    private final boolean app;

    public PackageInfo(String packageName, String processName, String className, String actionName, boolean app) {
        this.packageName = packageName;
        this.processName = processName;
        this.className = className;
        this.actionName = actionName;
        this.app = app;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public String getClassName() {
        return className;
    }

    public String getActionName() {
        return actionName;
    }

    public boolean isApp() {
        return app;
    }
}
