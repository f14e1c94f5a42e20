package com.rendario.galabasesdk.chain;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺序执行的处理链
 */
public class SimpleChain implements Chain {
    private final List<Node> nodes = new ArrayList<>();
    private final Bundle bundle = new Bundle();
    /**
     * -1 means no node has run yet; next moves the index to 0 before processing the first node.
     */
    private int index = -1;

    private final Controller controller = new Controller() {
        @Override
        public void next() {
            if (index + 1 >= nodes.size()) {
                return;
            }
            index++;
            // The index advances before process, so a node that calls next at once runs the
            // following node nested inside its own call. With three nodes, the third node's next
            // sees 3 >= 3 and returns.
            nodes.get(index).process(this);
        }

        @Override
        public Bundle getBundle() {
            return bundle;
        }
    };

    @Override
    public void addNode(Node node) {
        nodes.add(node);
    }

    @Override
    public void start() {
        // Resetting the index lets the chain run again from the first node, but the bundle keeps
        // any values from earlier runs.
        index = -1;
        controller.next();
    }

    @Override
    public Controller getController() {
        return controller;
    }
}
