/*
 * Tests the device and system readings that Unity asks for by function name. Each test sets up a
 * Robolectric shadow service (telephony, battery broadcast, Bluetooth, Wi-Fi, connectivity,
 * vibrator, sensors, process), calls the function through call from GameEntryCalls, and checks the
 * string it returns. Several functions take a list of field names joined by "{#}" and answer a
 * JSON object that holds only the keys they recognise. The gyroscope test reads its readings from
 * the recorded Unity messages rather than from a return value.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

/** Device and system readings, each through the name Unity calls. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionsTest extends GameEntryCalls {
    @Test
    public void deviceIdIsTheAndroidIdRememberedOnceRead() {
        // The first reply is only checked for being non-empty. The point is that it never changes
        // afterwards.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        String first = call("gala_base_get_device_id", "");
        assertFalse(first.isEmpty());
        // Changing ANDROID_ID after the first read still gives the first value, so the id is kept
        // from the first read and not read again.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff0000");
        assertEquals(first, call("gala_base_get_device_id", ""));
    }

    @Test
    public void deviceSystemInfoAnswersTheAskedFieldsFromTheDevice() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM that is ready makes HasSimCard answer "true". The IMEI is set here but can only be
        // read once the permission is granted below.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setImei("356938035643809");
        // Names are joined by "{#}". "Nope" is not a recognised field, and the test only checks
        // the recognised keys.
        String fields = "System{#}SysVersion{#}DevModel{#}GameVersion{#}CPU{#}HasSimCard{#}IsBand{#}BandHeight{#}Imei{#}Nope";
        JSONObject info = new JSONObject(call("gala_base_get_device_system_info", "{\"galaPhoneInfos\":\"" + fields + "\"}"));
        assertEquals("android", info.getString("System"));
        assertEquals(Build.VERSION.RELEASE, info.getString("SysVersion"));
        assertEquals(Build.MODEL, info.getString("DevModel"));
        // GameVersion answers the version code as a string, the same number that the version-info
        // lookup reports as versionCode.
        assertEquals("5000001", info.getString("GameVersion"));
        assertFalse(info.getString("CPU").isEmpty());
        assertEquals("true", info.getString("HasSimCard"));
        assertEquals("false", info.getString("IsBand"));
        assertEquals("0", info.getString("BandHeight"));
        // Without READ_PHONE_STATE, Imei answers fifteen zeros. After the grant it answers the
        // IMEI that the shadow was given.
        assertEquals("000000000000000", info.getString("Imei"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("{\"Imei\":\"356938035643809\"}", call("gala_base_get_device_system_info", "{\"galaPhoneInfos\":\"Imei\"}"));
        // A parameter without a galaPhoneInfos key answers an empty object.
        assertEquals("{}", call("gala_base_get_device_system_info", "{\"other\":\"System\"}"));
    }

    @Test
    public void timeZoneIsTheRawOffsetInSeconds() throws Exception {
        // The default time zone is process-wide, so it is restored in finally to keep other tests
        // unaffected.
        java.util.TimeZone saved = java.util.TimeZone.getDefault();
        try {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            // The raw offset is given in seconds. Shanghai is UTC+8, so 8 × 3600 = 28800.
            assertEquals("{\"TimeZone\":\"28800\"}", call("gala_base_get_device_system_info", "{\"galaPhoneInfos\":\"TimeZone\"}"));
        } finally {
            java.util.TimeZone.setDefault(saved);
        }
    }

    @Test
    public void deviceInfoAndSystemUsageComeFromTheDevice() throws Exception {
        JSONObject info = new JSONObject(call("gala_base_get_device_info", ""));
        assertEquals(Build.VERSION.RELEASE, info.getString("systemVersion"));
        assertEquals("5.0.1", info.getString("applicationVersionName"));
        assertEquals(activity.getPackageName(), info.getString("applicationIdentifier"));
        assertEquals(Build.MODEL, info.getString("deviceModel"));
        // androidid is the same value that the device-id function returns, cached value included.
        assertEquals(call("gala_base_get_device_id", ""), info.getString("androidid"));
        String memory = new JSONObject(call("gala_base_get_system_usage_info", "")).getString("memory");
        // memory is three whole numbers joined by underscores. The test checks only that shape,
        // not what the numbers mean.
        assertTrue(memory, memory.matches("\\d+_\\d+_\\d+"));
    }

    @Test
    public void batteryLevelAndTemperatureReadTheBatteryBroadcast() {
        // Before any battery broadcast is sticky, the level is "-1" and the temperature is an
        // empty string.
        assertEquals("-1", call("gala_base_get_battery_level", ""));
        assertEquals("", call("gala_base_get_device_temperature", ""));
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        // The level is a percentage of level over scale: 45 / 50 gives 90. The temperature extra
        // is in tenths of a degree: 315 gives "31.5".
        assertEquals("90", call("gala_base_get_battery_level", ""));
        assertEquals("31.5", call("gala_base_get_device_temperature", ""));
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 7).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, -42));
        // 7 / 100 gives 7. A negative extra keeps its sign: -42 gives "-4.2".
        assertEquals("7", call("gala_base_get_battery_level", ""));
        assertEquals("-4.2", call("gala_base_get_device_temperature", ""));
    }

    @Test
    public void bluetoothWifiAndOperatorStates() {
        // The answer follows the adapter's enabled state each time it is called, so each toggle
        // changes the reply.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals("true", call("gala_base_get_bluetooth_state", ""));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals("false", call("gala_base_get_bluetooth_state", ""));

        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setConnectionInfo(info);
        // A connection info whose frequency was never set answers "-1". After that, the reply is
        // the frequency in MHz exactly as set, for either band.
        assertEquals("-1", call("gala_base_get_wifi_frequency", ""));
        shadowOf(info).setFrequency(5180);
        assertEquals("5180", call("gala_base_get_wifi_frequency", ""));
        shadowOf(info).setFrequency(2412);
        assertEquals("2412", call("gala_base_get_wifi_frequency", ""));

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Court Mobile");
        assertEquals("Court Mobile", call("gala_base_get_network_operator", ""));
        // A null operator name answers an empty string, not "null".
        shadowOf(tm).setNetworkOperatorName(null);
        assertEquals("", call("gala_base_get_network_operator", ""));
    }

    @Test
    public void networkInfoReportsProxyAndVpn() throws Exception {
        // An empty parameter answers both keys, and on a fresh connectivity shadow both are
        // "false".
        assertEquals("{\"isProxy\":\"false\",\"isVpn\":\"false\"}", call("gala_base_get_network_info", ""));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Marks the active network as a VPN transport and gives it a direct proxy, so both checks
        // turn true.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(cm).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("127.0.0.1", 8888));
        JSONObject both = new JSONObject(call("gala_base_get_network_info", "isProxy{#}isVpn"));
        assertEquals("true", both.getString("isProxy"));
        assertEquals("true", both.getString("isVpn"));
        assertEquals("{\"isVpn\":\"true\"}", call("gala_base_get_network_info", "isVpn"));
        // Only the names asked for come back, and an unknown name answers an empty object.
        assertEquals("{}", call("gala_base_get_network_info", "isWhatever"));
    }

    @Test
    public void vibrationRunsForTheGivenMilliseconds() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The parameter is a duration in milliseconds, and the shadow records the last duration
        // used.
        assertEquals("true", call("gala_base_play_vibration", "300"));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // Surrounding spaces are trimmed. Text that is not a number, and zero, answer "false" and
        // don't vibrate, so the last recorded duration stays 50.
        assertEquals("true", call("gala_base_play_vibration", " 50 "));
        assertEquals("false", call("gala_base_play_vibration", "long"));
        assertEquals("false", call("gala_base_play_vibration", "0"));
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void gyroscopeReadingsReachUnityWhileSwitchedOn() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Asking for the gyroscope on a device without one answers an empty string and registers
        // no listener.
        assertEquals("", call("gala_base_change_gyroscope", "true"));
        assertTrue(shadowOf(sensors).getListeners().isEmpty()); // no gyroscope on this device yet
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        // Matching is case-insensitive, so "TRUE" switches the gyroscope on once a sensor exists.
        call("gala_base_change_gyroscope", "TRUE");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(new float[]{0.5f, -1f, 2f}).setTimestamp(77L).build());
        // Each sensor event is sent to Unity as JSON, with x and y from the event values and
        // TimeStamp from the event timestamp.
        JSONObject reading = new JSONObject(unity.last("gala_base_sdk_gyroscope_change"));
        assertEquals(0.5, reading.getDouble("x"), 1e-6);
        assertEquals(-1, reading.getDouble("y"), 1e-6);
        assertEquals(77, reading.getLong("TimeStamp"));
        // "false" unregisters the listener, so later events no longer reach Unity.
        call("gala_base_change_gyroscope", "false");
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void closeAppFinishesTheActivitiesAndEndsTheProcess() {
        // Clears kills recorded by earlier tests, so wasKilled below reflects only this call.
        ShadowProcess.clearKilledProcesses();
        assertEquals("", call("gala_base_close_app", ""));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
