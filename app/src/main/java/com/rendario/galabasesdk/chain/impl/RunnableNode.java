/*
 * Node that runs its optional Runnable and then calls next, so the chain stops here only if the
 * Runnable throws.
 */
package com.rendario.galabasesdk.chain.impl;

import com.rendario.galabasesdk.chain.Chain;

/**
 * 执行一个 Runnable 后继续下一个节点
 */
public class RunnableNode implements Chain.Node {
    private final Runnable runnable;

    public RunnableNode(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void process(Chain.Controller controller) {
        if (runnable != null) {
            runnable.run();
        }
        controller.next();
    }
}
