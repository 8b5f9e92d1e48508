/*
 * Combines a callback-fed cache with on-demand queries. Once the listener is registered with
 * TelephonyManager, onSignalStrengthsChanged keeps the latest SignalStrength, which getSignalDbm
 * and getSignalLevel read. The connection type, generation and operator are asked of the system
 * services on each call. Before the first callback, both signal getters return 0.
 */
package app.network.signal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Follows the phone's signal strength during a call, for the network fields of the call quality
 * logs: connection type, cell generation, operator, signal in dBm and level (0-4).
 */
public class SignalStrengthListener extends PhoneStateListener {
    private final Context context;
    private SignalStrength signalStrength;

    public SignalStrengthListener(Context context) {
        // Keeping the application context means a listener that outlives an activity does not hold
        // on to it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // Replaced on each callback, so only the latest reading is kept.
        this.signalStrength = signalStrength;
    }

    /** "WIFI" or "MOBILE" for the active connection, "" when there is none. */
    public String getNetworkTypeName() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give no info, which is reported as an empty
        // string.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public String getNetworkOperatorName2() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the device provides no TelephonyManager.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** "2G", "3G", "4G", "5G" for the mobile data network, "" when it is not known. */
    public String getNetworkGeneration() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // getSubtype describes mobile networks. On Wi-Fi it is 0 (unknown), which falls to the
        // default case and returns an empty string.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "";
        }
    }

    public int getSignalDbm() {
        if (signalStrength == null) {
            return 0;
        }
        // The first cell listed wins; for example, [LTE -95, NR -105] gives -95, and an empty list
        // gives 0.
        List<CellSignalStrength> strengths = signalStrength.getCellSignalStrengths();
        return strengths.isEmpty() ? 0 : strengths.get(0).getDbm();
    }

    public int getSignalLevel() {
        // getLevel ranges from 0 to 4, and 0 is also returned before any reading, so "no reading"
        // and "no signal" look the same.
        return signalStrength == null ? 0 : signalStrength.getLevel();
    }
}
