/*
 * Checks SimpleChain with three nodes: one calls next at once, one keeps its controller and calls
 * next later, and a RunnableNode. Nodes run in the order they were added and all share one bundle.
 * The chain waits at a node until that node's controller calls next, and a next past the last node
 * runs nothing.
 */
package com.rendario.galabasesdk.chain;

import static org.junit.Assert.assertEquals;

import com.rendario.galabasesdk.chain.impl.RunnableNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleChainTest {

    @Test
    public void runsNodesInOrderSharingOneBundleAndWaitsForANodeThatHolds() {
        final List<String> log = new ArrayList<>();
        // One-slot array so the lambda can hand its controller out to the test.
        final Chain.Controller[] held = new Chain.Controller[1];
        Chain chain = new SimpleChain();
        chain.addNode(controller -> {
            log.add("a");
            controller.getBundle().putString("key", "value");
            controller.next();
        });
        chain.addNode(controller -> {
            log.add("b:" + controller.getBundle().getString("key"));
            held[0] = controller; // moves on later, as a dialog or an animation does
        });
        chain.addNode(new RunnableNode(() -> log.add("c")));

        chain.start();
        assertEquals(Arrays.asList("a", "b:value"), log);
        held[0].next();
        assertEquals(Arrays.asList("a", "b:value", "c"), log);
        held[0].next(); // past the last node: nothing more runs
        assertEquals(3, log.size());
        // The value the first node wrote is still readable from the chain's controller after the
        // run.
        assertEquals("value", chain.getController().getBundle().getString("key"));
    }
}
