class PingingServerInfo
{
	String m_sAddress	= null;
	int m_nPort			= 0;

	int m_nPingCnt		= 0;
	float m_fLastPingTime = 0.0f;
	boolean	m_bResponded = false;

	PingingServerInfo( String sAddress, int nPort )
	{
		m_sAddress = sAddress;
		m_nPort = nPort;
	}

	PingingServerInfo( int nAddress, int nPort )
	{
		this( NetTools.IP2String( nAddress ),nPort);
	}

	public boolean AddressEquals( String sAddress, int nPort )
	{
		//These strings need to be non-null and equal, and
		//the ports need to be the same too!
		if( m_sAddress == null || sAddress == null )
			return false;
		// Both the address and the port must match.
		if( !(m_sAddress.equals(sAddress)) || m_nPort != nPort )
			return false;

		return true;
	}

	void Reset()
	{
		m_nPingCnt = 0;
		m_fLastPingTime = 0.0f;
		m_bResponded = false;
	}

	void Stop()
	{
		m_bResponded = true;
		m_fLastPingTime = 0.0f;
		// A count of 4 with m_bResponded set keeps AreProblemsDetected false.
		m_nPingCnt = 4;
	}

	boolean AreProblemsDetected()
	{
		// Problems are reported only after 3 or more pings with no reply.
		if( !m_bResponded && m_nPingCnt >= 3 )
			return true;
		return false;
	}

	public String toString()
	{
		return m_sAddress + ":" + m_nPort + " (m_nPingCnt:" + m_nPingCnt + ")";
	}

	boolean Verify()
	{
		if( NetTools.IsStringValid(m_sAddress) && !(m_sAddress.equals("0.0.0.0")) )
			return true;

		return false;
	}
}
