/**
 * Holds a file name, a vinyl point and a board number; a number below 1 becomes a clock-derived
 * value from 1 to 99.
 */
class StampInfo
{
	String		m_FileName;
	VinylPoint	m_point;
	int m_BoardNumber = 0;
	StampInfo(String FileName, VinylPoint point, int Digit)
	{
		m_FileName  = FileName;
		m_point		= point;
		m_BoardNumber = Digit;
		if( m_BoardNumber < 1 ) m_BoardNumber = GetRandomInt();
	}
	static int GetRandomInt()
	{
		long ms = 1+ System.currentTimeMillis()%99;
		return (int)ms;
	}
}
