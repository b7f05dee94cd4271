/**
 * Holds the neutral position recorded for one axis of one joystick.
 */
class JoyAxisNeutralPos
{
	int m_nJoy = -1;
	int m_nAxis = -1;
	float m_fNeutralPos = 0.0f;

	JoyAxisNeutralPos(int nJoy, int nAxis, float fValue)
	{
		m_nJoy = nJoy;
		m_nAxis = nAxis;
		m_fNeutralPos = fValue;
	}
}
