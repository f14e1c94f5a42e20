/*
 * Runs PermissionAgreementNode in a SimpleChain, after a node that turns the permission switch on
 * in the shared bundle. The node asks the system for the dangerous permissions the manifest
 * declares and holds the chain until the answer arrives. It lets the chain go on even when every
 * permission is refused. The counter bumped by the last node shows whether the chain has moved
 * past it.
 */
package com.rendario.galabasesdk.permission.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.SimpleChain;
import com.rendario.galabasesdk.chain.impl.RunnableNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionAgreementNodeTest {

    @Test
    public void withTheSwitchOnAsksTheDeclaredDangerousPermissionsAndGoesOnWhenRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-slot counter that the last node increments.
        final int[] after = new int[1];
        Chain chain = new SimpleChain();
        chain.addNode(controller -> {
            controller.getBundle().putBoolean(CheckPermissionSwitchNode.KEY_PERMISSION_SWITCH, true);
            controller.next();
        });
        chain.addNode(new PermissionAgreementNode(activity));
        chain.addNode(new RunnableNode(() -> after[0]++));
        chain.start();
        ShadowLooper.idleMainLooper();
        // The chain is held while the permission request is open.
        assertEquals(0, after[0]);

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        List<String> askedList = Arrays.asList(asked);
        // The calendar permissions must be among those asked, and INTERNET must not be.
        assertTrue(askedList.containsAll(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)));
        assertFalse(askedList.contains(Manifest.permission.INTERNET)); // a normal permission
        // One answer refuses every permission asked, sized to the request.
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused));
        ShadowLooper.idleMainLooper();
        // The refusal still moves the chain on to the last node.
        assertEquals(1, after[0]);
    }
}
