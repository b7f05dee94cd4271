import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * UIWindowMovieLoop is a window that plays menu movies in shuffled order. GetNextAvi keeps a queue
 * of the listed files that exist, refilling and reshuffling it whenever it runs empty. PlayAVI
 * takes the next entry from that queue and starts playback with the current play mode.
 */
public class UIWindowMovieLoop extends UIWindow
{
	String[] m_tAvis = {
			"Data\\Menu\\movies\\UAZMenuMovie_A.avi",
			"Data\\Menu\\movies\\UAZMenuMovie_B.avi",
			"Data\\Menu\\movies\\UAZMenuMovie_C.avi",
			"Data\\Menu\\movies\\UAZMenuMovie_D.avi",
			"Data\\Menu\\movies\\UAZMenuMovie_A.ogg",
			"Data\\Menu\\movies\\UAZMenuMovie_B.ogg",
			"Data\\Menu\\movies\\UAZMenuMovie_C.ogg",
			"Data\\Menu\\movies\\UAZMenuMovie_D.ogg"
	};
	
	ArrayList m_aListShuffled = new ArrayList();
	
	
	String GetNextAvi()
	{
		// The queue is refilled only once it is empty, so each existing file plays once per round
		// before any repeats. Files that are missing are left out.
		if( m_aListShuffled.size() == 0 )
		{
			// wypelniamy
			for( int i = 0; i < m_tAvis.length; i++ )
			{
				if( GameObject.DoesFileExist(m_tAvis[i]) )
				{
					m_aListShuffled.add( m_tAvis[i] );
				}
			}
			Collections.shuffle(m_aListShuffled);
		}
		
		// zaden film nie istnieje
		if( m_aListShuffled.size() == 0 )
			return null;
		
		String sAvi = (String)m_aListShuffled.get(0);
		m_aListShuffled.remove(0);
		
		return sAvi;
	}
	
	int m_nPlayMode = 0;
	void PlayAVI() 
	{
		String sAvi = GetNextAvi();
		if( sAvi == null )
			return;
		File fAVI = new File( sAvi );
		// Playback is also skipped when java.io.File cannot find the path, resolved from the
		// working directory.
		if( !fAVI.exists() )
			return;
		
		PlayAVI( sAvi, m_nPlayMode, true, false );
	}

	public void SetPos(Vector vPos)
	{
		// This overwrites the Z of the caller's vector, so the object that was passed in is
		// changed too.
		vPos.fZ = -0.5f;
		super.SetPos(vPos);
	}
	

}
