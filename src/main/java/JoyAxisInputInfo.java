/**
 * Records up to three distinct values seen on one joystick axis, with _UNDEF marking empty slots.
 * Duplicates and any fourth value are ignored, and an axis whose third slot stays empty counts as
 * digital.
 */
class JoyAxisInputInfo
{
	static float _UNDEF = -100000.0f;

	int m_nJoy = -1;
	int m_nAxis = -1;
	float m_afValues[] = {_UNDEF, _UNDEF, _UNDEF};

	JoyAxisInputInfo(int nJoy, int nAxis, float fValue)
	{
		m_nJoy = nJoy;
		m_nAxis = nAxis;
		m_afValues[0] = fValue;
	}

	void AddAxisValue(float fValue)
	{
		for(int i=0;i<m_afValues.length;i++)
		{
			if(m_afValues[i] == fValue)
				return;
			if(m_afValues[i] == _UNDEF)
			{
				m_afValues[i] = fValue;
				return;
			}
		}
	}

	float GetStartValue()
	{ return m_afValues[0]; }

	boolean IsAxisDigital()
	{
		if(m_afValues[m_afValues.length-1] == _UNDEF)
			return true;
		return false;
	}

}
