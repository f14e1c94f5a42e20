/*
 * Contract for a chain of nodes run in insertion order. Each node decides when to continue by
 * calling next on the shared controller, and all nodes share one Bundle through it.
 */
package com.rendario.galabasesdk.chain;

import android.os.Bundle;

/**
 * 处理链：节点按添加顺序执行，每个节点处理完后调用 controller.next() 交给下一个节点；
 * 节点不调用 next() 时链就停在该节点。
 */
public interface Chain {

    void addNode(Node node);

    void start();

    Controller getController();

    interface Node {
        void process(Controller controller);
    }

    interface Controller {
        /**
         * 执行下一个节点，已是最后一个时什么也不做
         */
        void next();

        /**
         * 所有节点共享的数据
         */
        Bundle getBundle();
    }
}
