/**
 * Speaks an info text prefixed with the distance to it, measured from the reader's current
 * position to a fixed start distance.
 */
public class CoDrvPrim_SpeakInfoWithDist extends CoDrvPrim_Speak
{
	float m_fStartDistance=0f;
	float m_fBetweenNotesDistance=0f;
	String m_sInfo=null;
	
	CoDrvPrim_SpeakInfoWithDist(float fStartDistance,float fBetweenNotesDistance,String sInfo)
	{
		super(null);
		m_sInfo=sInfo;
		m_fStartDistance=fStartDistance;
		m_fBetweenNotesDistance=fBetweenNotesDistance;
	}
	
	public void Execute(final CoDrvReader reader)
	{
		//obliczenie odleg³oœci do info (od miejsca w którym jesteœmy)
		float realDist=m_fStartDistance-reader.GetDistanceFromStart();

		//w jakich odstêpach czasowych mamy "przemawiac"
		float dist=0f;
		// A negative spacing means "use the real remaining distance"; otherwise the fixed spacing
		// is announced, e.g. start 500, position 300 gives 200.
		if(m_fBetweenNotesDistance<0) dist=realDist;
		else dist=m_fBetweenNotesDistance;

		//czy ograniczamy w górê odleg³oœæ do rzeczywistej
		if(reader.m_bClampToRealDistance)
			dist=Math.min(dist,realDist);
		
		// Once the point has been passed, the distance is clamped to zero rather than announced as
		// negative.
		if(dist<0) dist=0f;
		
		//informacja o odleg³oœci
		String sDist=reader.GetDistText(dist);

		// m_sInfo must be non-null here, since trim is called unconditionally.
		m_sText=m_sInfo.trim();

		if(sDist!=null)
			m_sText=sDist.trim()+" "+m_sText;
		
		// The text must be set before the base Execute, which speaks m_sText.
		super.Execute(reader);
	}
}
