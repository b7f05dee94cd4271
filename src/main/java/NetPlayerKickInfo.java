//---------------------------------------------------------
class NetPlayerKickInfo
{
	int m_nHost = -1;
	float m_fTime = -1;
	
	/**
	 * Pairs a host id with the absolute time its kick falls due.
	 */
	NetPlayerKickInfo( int nHost, float fTime ) { m_nHost = nHost; m_fTime = fTime; }
}
