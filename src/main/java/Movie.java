/**
 * Holds a movie's settings and runs its callbacks. Play stores the object and method name to call
 * back, then asks the current module to play this movie. OnMovieStart runs aPreActions once, and
 * bMovieStarted makes a repeated start do nothing. OnMovieEnd schedules the stored method on the
 * back object for frame end, runs aPostActions and clears the flag for the next play. The back
 * object, method name and started flag are saved to and loaded from a _CHK_MOVIE chunk in the same
 * order, and a chunk with any other ID is skipped.
 */
public class Movie extends GameObject
{
	// Properties
	public boolean bLeaveLastFrame			= true;
	public boolean bFreezeGame				= false;
	public boolean bNoSubtitles				= false;
	public boolean bBreakable				= true;
	public boolean bUpdateToEndOnBreak		= false;
	public float fWorldFadeIn				= 0.5f;
	public float fWorldFadeOut				= 0.5f;
	public float fMovieFadeIn				= 0.5f;
	public float fMovieFadeOut				= 0.5f;
	public Action[] aPreActions				= null;
	public Action[] aPostActions			= null;
	public int nMovie						= -1;
	public String sComment					= null;
	
	// Internal data:
	private GameObject cBackObject		= null;
	private String sBackMethod			= null;
	private int nMusic					= 0;
	
	// Constructors
	Movie()
	{
		bSG = true;
	}	
	
	// Public methods
	public void Play( GameObject cBackObj, String sBackMth )
	{
		cBackObject = cBackObj; sBackMethod = sBackMth;
		GetModule().PlayMovie( this );
	}


	// Internal methods
	boolean bMovieStarted	= false;		// Для SG

	void OnMovieStart()
	{
		if( bMovieStarted ) return;
		
		InvokeActionChain( aPreActions );
		bMovieStarted = true;
	}
	
	void OnMovieEnd()
	{		
		if( cBackObject != null )
			cBackObject.CallOnFrameEnd( sBackMethod );
		InvokeActionChain( aPostActions );
		bMovieStarted = false;
	}
	
	public void		OnDestroy() {}
	
	// SG
	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log("[Movie.SGLoadChunk]\n");
		FileChunk cFC = LoadChunk( cParentFC );
		int id = cFC.GetID();
		if( id == ESGChunks._CHK_MOVIE ) 
		{
			super.SGLoadChunk( cFC );
			cBackObject	= (GameObject)cFC.LoadObjectRef();
			sBackMethod	= cFC.LoadString();
			bMovieStarted = cFC.LoadBool();
		}
		cFC.delete();
	}

	public void SGSaveChunk( FileChunk cFCParent )
	{
		FileChunk.Log("[Movie.SGSaveChunk]\n");
		FileChunk cFC = NewChunk( ESGChunks._CHK_MOVIE, cFCParent );
		super.SGSaveChunk( cFC );
		cFC.SaveObjectRef(cBackObject);
		cFC.SaveString(sBackMethod);
		cFC.SaveBool(bMovieStarted);
		cFC.delete();
	}
}
