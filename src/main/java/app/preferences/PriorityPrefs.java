/*
 * Reads and writes the next priority consultation id and sets a priority-flow flag through
 * SecurePrefs, so the values are kept in the encrypted store.
 */
package app.preferences;

public final class PriorityPrefs
{
  public static String getNextPriorityConsultation()
  {
    return SecurePrefs.getStringPref("nextPriorityConsultation", "");
  }

  public static void setPriorityFlow(boolean isPriorityFlow){
    SecurePrefs.putBooleanPref("PriorityFlow", isPriorityFlow);
  }

  public static void setNextPriorityConsultation(String consultationId){
    SecurePrefs.putStringPref("nextPriorityConsultation", consultationId);
  }
}
