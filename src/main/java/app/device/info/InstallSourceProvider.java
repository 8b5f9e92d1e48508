/*
 * Supplies the stored installSource preference with each "&" replaced by three underscores and
 * each "=" by four, so the result no longer contains those query-string separators.
 */
package app.device.info;

import app.preferences.SecurePrefs;

final class InstallSourceProvider implements DeviceInfo.InfoProvider
{
    @Override
    public final String getValue()
    {
        String source=SecurePrefs.getStringPref("installSource","");
        source=source.replace("&","___");
        source=source.replace("=","____");
        return source;
    }
}
