/**
 * Shows the absolute speed as text beside its units, left-padded with spaces so short numbers line
 * up; spectators see neither field.
 */
public abstract class HUDSpeed extends HUDRotometer
{
	UIStatic m_cSpeed;
	UIStatic m_cKmpH;

	public void Init(TrackModule _Track, boolean bSpectator)
	{
		super.Init(_Track, bSpectator);
		m_cTrack = _Track;

		m_cSpeed = (UIStatic) GetElem("ID_SPEED");
		m_cKmpH = (UIStatic) GetElem("ID_SPEED_UNITS");

		m_cKmpH.SetText("&SpeedMeterUnits&");
		if(m_bSpectator == true)
		{
			m_cSpeed.Hide();
			m_cKmpH.Hide();
		}
	}

	void UpdateSpeed(int iSpeed)
	{
		if(m_bSpectator == true)
			return;
    // Padding depends on the digit count: 7 gets four spaces, 45 gets two and 120 gets none, and a
    // negative value is shown as positive.
    if (iSpeed < 0) iSpeed = -iSpeed;
		String sSpaces;

		if (iSpeed > 99)
			sSpaces = "";
		else if (iSpeed > 9)
			sSpaces = "  ";
		else
			sSpaces = "    ";
		m_cSpeed.SetText(sSpaces + iSpeed);
	}
}
