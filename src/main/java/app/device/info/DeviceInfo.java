/*
 * Gathers device and user details: an app-generated device id kept in preferences, the first
 * Google account name, a JSON bundle of cell tower data and stored location fixes, the stored
 * install source, and the OS version and device model from Build. The constructor builds four
 * InfoProvider objects, one for each entry of infoKeys in the same order, and calls each once.
 * That call can create and save the device id as a side effect when the phone-state permission is
 * granted. Several static helpers read or write SecurePrefs, and getImei caches its id in a static
 * field shared by every instance.
 */
package app.device.info;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.preferences.SecurePrefs;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.UUID;

import org.json.JSONObject;

@Instrumented
public final class DeviceInfo
{
    /**
     * Filled in the constructor. Index i pairs with infoKeys[i], so both arrays must keep the same
     * length and order; if providers were longer, the constructor loop would throw
     * ArrayIndexOutOfBoundsException.
     */
    private InfoProvider[] providers;

    private Context context;

    /**
     * Labels matched to providers by position: device id, account name, location bundle, install
     * source.
     */
    private String[] infoKeys={"imei","email","location","installSource"};

    interface InfoProvider
    {
        String getValue();
    }

    public DeviceInfo(Context context)
    {
        providers=new InfoProvider[]
                {
                    new InfoProvider(){

                        @Override
                        public final String getValue(){
                
                            return getImei(context);
                        }
                    },

                    new InfoProvider(){

                        @Override
                        public final String getValue(){
                
                            // Only accounts of type com.google are requested, and the first one
                            // returned is used; with no such account an empty string is returned.
                            Account[] accounts=AccountManager.get(context).getAccountsByType("com.google");
                            Account account=accounts.length>0?accounts[0]:null;
                            return account==null?"":account.name;
                        }
                    },

                    new InfoProvider(){

                        @Override
                        public final String getValue(){
                
                            return getLocationInfo(context);
                        }
                    },

                    new InstallSourceProvider(),
                };
        this.context=context;
        // Each provider is evaluated once; the values are not kept.
        for(int i=0;i<providers.length;i++)
        {
            final String infoKey=infoKeys[i];
            final InfoProvider provider=providers[i];
            // The return value is dropped, so the call matters only for side effects, such as
            // getImei creating and saving the id.
            provider.getValue();
        }
    }

    /**
     * Upper-cases only the first character. For example, "pixel" becomes "Pixel". A null or empty
     * input gives an empty string, and a string already starting upper-case comes back unchanged.
     */
    private static String capitalize(final String s)
    {
        if(s==null||s.length()==0)
        {
            return "";
        }
        char first=s.charAt(0);
        if(Character.isUpperCase(first))
        {
            return s;
        }
        else
        {
            return Character.toUpperCase(first)+s.substring(1);
        }
    }

    /**
     * Returns Build.VERSION.RELEASE, or an empty string if reading it throws.
     */
    public static String getOsVersion()
    {
        String osVersion="";
        try
        {
            osVersion=Build.VERSION.RELEASE;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return osVersion;
    }

    /**
     * The startsWith check is case-sensitive. Manufacturer "samsung" with model "samsung X1" gives
     * "Samsung X1". Manufacturer "Google" with model "Pixel 5" gives "GooglePixel 5", because
     * nothing is inserted between the two parts.
     */
    public static String getDeviceModel()
    {
        String manufacturer="";
        String model="";
        try
        {
            manufacturer=Build.MANUFACTURER;
            model=Build.MODEL;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(model.startsWith(manufacturer))
        {
            return capitalize(model);
        }
        else
        {
            return capitalize(manufacturer)+""+model;
        }
    }

    // A random id stored in preferences is used in place of the device IMEI.
    private static String        fakeImei      = "";
    /**
     * Looks first in the static cache, then in the doc_imei preference. A new random UUID is
     * generated and saved only when both are empty and READ_PHONE_STATE is granted; 0 is
     * PackageManager.PERMISSION_GRANTED. Without the permission nothing is stored, so a later call
     * tries again.
     */
    public static String getImei(Context _context)
    {
        if(TextUtils.isEmpty(fakeImei))
        {
            fakeImei=SecurePrefs.getStringPref("doc_imei", "");
            if (fakeImei.equalsIgnoreCase(""))
            {
                if (ContextCompat.checkSelfPermission(_context, Manifest.permission.READ_PHONE_STATE) == 0) {
                    fakeImei=UUID.randomUUID().toString();
                    if(!TextUtils.isEmpty(fakeImei)) {
                        SecurePrefs.putStringPref("doc_imei", fakeImei);
                    }
                }
            }
        }
        return fakeImei;
    }

    /**
     * The device id of getImei, Base64-encoded, as the MQTT connection sends it for a password.
     */
    public static String getEncIMEI(Context _context)
    {
        return android.util.Base64.encodeToString(getImei(_context).getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /**
     * Passes 0 as the first argument and the key second, the same value-then-key order that
     * setLocalAppDiff uses when writing.
     */
    public static long getLocalAppDiff()
    {
		return SecurePrefs.getLongPref(0, "localAppDiff");
    }

    /**
     * Returns a JSON string with the keys cellTowerInfo, gpsInfo, networkInfo and passiveInfo.
     * Each value is itself a JSON object serialized to a string, so a reader must parse twice.
     * Cell data is read from TelephonyManager only with ACCESS_COARSE_LOCATION. The three
     * coordinate groups come from SecurePrefs whether or not that permission is granted.
     */
    public static String getLocationInfo(Context _context)
    {
        String mcc="";
        String mnc="";
        // -1 marks a cell id or area code that could not be read, and it is sent as the string
        // "-1".
        int cid=-1;
        int lac=-1;
        try
        {
            
            if(ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION)==0)
            {
                TelephonyManager telephonyManager=(TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
                // On a cell location that is not GSM, this cast throws ClassCastException before
                // mcc and mnc are set. The catch below then leaves every cell field at its
                // default.
                GsmCellLocation gsmCellLocation=(GsmCellLocation)telephonyManager.getCellLocation();
                String networkOperator=telephonyManager.getNetworkOperator();
                // The operator string is the MCC followed by the MNC. For example, "310260" gives
                // MCC "310" and MNC "260"; a string shorter than three characters leaves both
                // empty.
                if(networkOperator.length()>=3)
                {
                    mcc=networkOperator.substring(0,3);
                    mnc=networkOperator.substring(3);
                }
                // A null cell location, for example with no service, keeps -1 for both values.
                cid=gsmCellLocation!=null?gsmCellLocation.getCid():-1;
                lac=gsmCellLocation!=null?gsmCellLocation.getLac():-1;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        JSONObject locationInfo=new JSONObject();
        JSONObject cellTowerInfo=new JSONObject();
        try
        {
            cellTowerInfo.put("",mcc);
            cellTowerInfo.put("",mnc);
            cellTowerInfo.put("cellId",""+cid);
            cellTowerInfo.put("",""+lac);
            // The nested object is stored as a string, not as a JSONObject value.
            locationInfo.put("cellTowerInfo",JSONObjectInstrumentation.toString(cellTowerInfo));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        JSONObject gpsInfo=new JSONObject();
        String gpsLatitude=SecurePrefs.getStringPref("GPSLatitude","");
        String gpsLongitude=SecurePrefs.getStringPref("GPSLongitude","");
        String gpsAccuracy=SecurePrefs.getStringPref("GPSAccuracy","");
        try
        {
            gpsInfo.put("latitude",gpsLatitude);
            gpsInfo.put("longitude",gpsLongitude);
            gpsInfo.put("accuracy",gpsAccuracy);
            locationInfo.put("gpsInfo",JSONObjectInstrumentation.toString(gpsInfo));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        JSONObject networkInfo=new JSONObject();
        String networkLatitude=SecurePrefs.getStringPref("NetworkLatitude","");
        String networkLongitude=SecurePrefs.getStringPref("NetworkLongitude","");
        String networkAccuracy=SecurePrefs.getStringPref("NetworkAccuracy","");
        try
        {
            networkInfo.put("latitude",networkLatitude);
            networkInfo.put("longitude",networkLongitude);
            networkInfo.put("accuracy",networkAccuracy);
            locationInfo.put("networkInfo",JSONObjectInstrumentation.toString(networkInfo));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        JSONObject passiveInfo=new JSONObject();
        String passiveLatitude=SecurePrefs.getStringPref("PassiveLatitude","");
        String passiveLongitude=SecurePrefs.getStringPref("PassiveLongitude","");
        String passiveAccuracy=SecurePrefs.getStringPref("PassiveAccuracy","");
        try
        {
            passiveInfo.put("latitude",passiveLatitude);
            passiveInfo.put("longitude",passiveLongitude);
            passiveInfo.put("accuracy",passiveAccuracy);
            locationInfo.put("passiveInfo",JSONObjectInstrumentation.toString(passiveInfo));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return JSONObjectInstrumentation.toString(locationInfo);
    }

    /**
     * Writes the value that getLocalAppDiff reads back, value first and then key.
     */
    public static void setLocalAppDiff(final long localAppDiff)
    {
		SecurePrefs.putLongPref(localAppDiff, "localAppDiff");
    }
}
