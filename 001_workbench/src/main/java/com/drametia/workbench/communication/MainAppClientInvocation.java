/*
 * Acts as the proxy handler that forwards every call to one MainAppClient. For the method names in
 * proxyNames, it first queues a task on the SWT display that calls ToggleDisplayAction.hide on
 * Windows. The hide runs asynchronously, so it may happen after the forwarded call returns.
 * putPort is an exception when the port already registered for that type equals the new one: it is
 * forwarded without queuing the hide.
 */
package com.drametia.workbench.communication;

import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.action.ToggleDisplayAction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class MainAppClientInvocation implements InvocationHandler {
    private MainAppClient mainAppClient = new MainAppClient();

    private List<String> proxyNames = CollectionUtil.createList("newFile", "openFile", "newFileByProjectPath", "showProjectDetailView",
            "showLastTypeProjectDetailView", "putPort");

    private Display appDisplay;

    public MainAppClientInvocation(Display display) {
        this.appDisplay = display;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (proxyNames.contains(name)) {
            if (StringUtil.sameStr("putPort", name)) {
                // 当后续的port重连时也不置顶workbench
                int port = mainAppClient.getPort((Integer) args[0]);
                // getPort returns 0 for an unregistered type, so a first registration never
                // matches and still queues the hide.
                if (port == (Integer) args[1]) return method.invoke(mainAppClient, args);
            }
            appDisplay = appDisplay == null ? Display.getDefault() : appDisplay;
            appDisplay.asyncExec(() -> {
                if (PlatFormUtil.isWindows()) {
                    new ToggleDisplayAction().hide();
                }
            });
        }
        return method.invoke(mainAppClient, args);
    }
}
