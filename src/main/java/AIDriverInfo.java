/**
 * Holds a driver name, a car identifier and two time-difference values, which the constructor sets
 * together over the field defaults.
 */
public class AIDriverInfo {
	String m_sName = "AIDriver";
	String m_sCarID = "FOC1";
	float m_fMaxTimeDifference = 0;
	float m_fConstTimeDifference = 0;

	/**
	 * Arguments come constant first and maximum second, and each is stored in its matching field.
	 */
	public AIDriverInfo(String sName, String sCarID, float fConstTimeDifference, float fMaxTimeDifference) {
		m_sName = sName;
		m_sCarID = sCarID;
		m_fMaxTimeDifference = fMaxTimeDifference;
		m_fConstTimeDifference = fConstTimeDifference;
	}
}
