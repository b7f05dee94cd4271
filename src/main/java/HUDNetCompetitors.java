/**
 * Drives four competitor rows, each with a time label and a nickname label. Init looks up
 * ID_PLAYER_1..4 and their _NICK labels and hides them. UpdateNetCompetitors shows a row for each
 * non-null name, sets its text and a colour chosen from the status, and hides every other row.
 */
public class HUDNetCompetitors extends HUDBase {
	static final int _PLAYER_STATUS_OWNER = 0;
	static final int _PLAYER_STATUS_NOTOWNER = 1;
	static final int _TIME_STATUS_VALID = 0;
	static final int _TIME_STATUS_NOTVALID = 256;
	static final float       sm_fGreyed = 0.75f;
	static final Vector _TEXT_COLOR_OWNER_VALID = new Vector( 1.0f, 1.0f, 0.0f );
	static final Vector _TEXT_COLOR_NOTOWER_VALID = new Vector( 1.0f, 1.0f, 1.0f );
	static final Vector _TEXT_COLOR_OWNER_NOTVALID = new Vector(  sm_fGreyed,  sm_fGreyed, 0.0f );
	static final Vector _TEXT_COLOR_NOTOWER_NOTVALID = new Vector(  sm_fGreyed,  sm_fGreyed, sm_fGreyed );
	
	UIStatic[] m_tPlayersTimes = new UIStatic[4];
	UIStatic[] m_tPlayersNicks = new UIStatic[4];
	
	void Init( TrackModule _Track, boolean bSpectator ) {
		for( int i = 1; i <= 4; i++ ) {
			m_tPlayersTimes[i - 1] = (UIStatic)GetElem( new StringBuffer( "ID_PLAYER_" ).append( i ).toString() );
			m_tPlayersTimes[i - 1].Hide();
			
			m_tPlayersNicks[i - 1] = (UIStatic)GetElem( new StringBuffer( "ID_PLAYER_" ).append( i ).append( "_NICK" ).toString() );
			m_tPlayersNicks[i - 1].Hide();
		}
	}
	
	/**
	 * Each status is a player flag (0 or 1) ORed with a time flag (0 or 256), so the expected
	 * values are 0, 1, 256 and 257. For example, 257 means a non-owner with an invalid time and
	 * gives grey text. Any other value passes null as the colour. The times and status arrays must
	 * have an entry at every index that holds a non-null name.
	 */
	void UpdateNetCompetitors( String[] aCompetitors, String[] aCompetitorsTimes, int[] aCompetitorsStatus ) {
		if( aCompetitors == null ) {
			return;
		}
		
		for( int i = 0; i < aCompetitors.length && i < m_tPlayersTimes.length; i++ ) {
			if( aCompetitors[i] != null ) {
				m_tPlayersTimes[i].Show();
				m_tPlayersNicks[i].Show();
				
				m_tPlayersTimes[i].SetText( aCompetitorsTimes[i] );
				// The nickname is prefixed with two spaces.
				m_tPlayersNicks[i].SetText( new StringBuffer( "  " ).append( aCompetitors[i] ).toString() );
				
				Vector vTextColor = null;
				
				switch( aCompetitorsStatus[i] ) {
					case _PLAYER_STATUS_OWNER | _TIME_STATUS_VALID:
						vTextColor = _TEXT_COLOR_OWNER_VALID;
						break;
					case _PLAYER_STATUS_NOTOWNER | _TIME_STATUS_VALID:
						vTextColor = _TEXT_COLOR_NOTOWER_VALID;
						break;
					case _PLAYER_STATUS_OWNER | _TIME_STATUS_NOTVALID:
						vTextColor = _TEXT_COLOR_OWNER_NOTVALID;
						break;
					case _PLAYER_STATUS_NOTOWNER | _TIME_STATUS_NOTVALID:
						vTextColor = _TEXT_COLOR_NOTOWER_NOTVALID;
						break;
				}
				
				m_tPlayersTimes[i].SetTextColorV( vTextColor );
				m_tPlayersNicks[i].SetTextColorV( vTextColor );
			}
			else {
				m_tPlayersTimes[i].Hide();
				m_tPlayersNicks[i].Hide();
			}
		}
		
		// Hides the rows past the supplied count; with two competitors, rows 3 and 4 are hidden.
		for( int i = aCompetitors.length; i < m_tPlayersTimes.length; i++ ) {
			m_tPlayersTimes[i].Hide();
			m_tPlayersNicks[i].Hide();
		}
	}
}
