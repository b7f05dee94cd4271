/**
 * Adds a race-end countdown label to the competitor rows. Init also finds ID_TIME_TO_RACE_END, and
 * UpdateTimeToRaceEnd hides the label on null or shows it formatted.
 */
public class HUDNetTimeToRaceEnd extends HUDNetCompetitors {
	UIStatic m_cTimeToRaceEnd = null;
	
	void Init( TrackModule _Track, boolean bSpectator ) {
		super.Init( _Track, bSpectator );
		
		m_cTimeToRaceEnd = (UIStatic)GetElem( "ID_TIME_TO_RACE_END" );
	}
	
	/**
	 * The fX, fY and fZ parts are truncated to int and zero-padded to two digits each. For
	 * example, (3, 7, 45) becomes "03:07.45".
	 */
	void UpdateTimeToRaceEnd( Vector vTime ) {
		if( vTime == null ) {
			m_cTimeToRaceEnd.Hide();
		}
		else {
			m_cTimeToRaceEnd.Show();
			
			int nMin = (int)vTime.fX;
			int nSec = (int)vTime.fY;
			int nSSec = (int)vTime.fZ;
			
			String sMin = "", sSec = "", sSSec = "";
			
			if( nMin < 10 ) {
				sMin = "0";
			}
			sMin = new StringBuffer( sMin ).append( String.valueOf( nMin ) ).toString();
			
			if( nSec < 10 ) {
				sSec = "0";
			}
			sSec = new StringBuffer( sSec ).append( String.valueOf( nSec ) ).toString();
			
			if( nSSec < 10 ) {
				sSSec = "0";
			}
			sSSec = new StringBuffer( sSSec ).append( String.valueOf( nSSec ) ).toString();
			
			m_cTimeToRaceEnd.SetText( new StringBuffer( sMin ).append( ":" ).append( sSec ).append( "." ).append( sSSec ).toString() );
			
			m_cTimeToRaceEnd.SetTextColor( 1, 1, 1, 1 );
		}
	}
}
