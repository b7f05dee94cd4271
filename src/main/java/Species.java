/**
 * Loads a creature description from a keyword file: its name, mesh file, an adverb space of named
 * adverbs with values, and an activity graph of verbs and transitions. Each verb and transition
 * carries animation and sound lists whose entries hold a context sized to the adverb space's
 * dimension. That size is taken when the graph is read, so an AdverbSpace section that comes later
 * in the file does not size them. Transitions are kept in their own list and are also attached to
 * their source verb. After delete the object can no longer be used.
 */
public class Species
{

        /**
         * Stays null until a Name keyword is loaded.
         */
        String m_sName = null;
	AdverbSpace m_advSpace;
        String  m_sMeshFileName;

	Species()
	{
          m_advSpace = new AdverbSpace();
          m_verbs       = new java.util.Vector();
          m_transitions = new java.util.Vector();
        }
	public String GetName()
        { return m_sName; }


// Load the data from file
	public boolean LoadData( String sFileName )
	{
          // Walks the keyword chain once in file order and deletes the parse tree afterwards; a
          // file that cannot be parsed is logged and gives false with nothing changed.
          ParseKeyword key, root;
          root = GameObject.ParseFile( sFileName );
          if( root == null )
          {
            GameObject.CrashLogError( "No file !\n" );
            return false;
          }
          key = root;
          while( key != null )
          {
            if( key.Equals("Name")          )m_sName  = key.GetSParam( 0 );
            if (  key.Equals("Mesh")             )
              m_sMeshFileName = key.GetSParam( 0 );
            if( key.Equals( "AdverbSpace" ) )
              LoadAdverbSpace( key );
            if( key.Equals("ActivityGraph") )
              LoadActivityGraph( key );
            key = key.GetNext();
          }
          root.delete();
          return true;
        }

// Read the adverb space description
	public void LoadAdverbSpace( ParseKeyword advSpace )
	{
          // Adds each Adverb, then each of its Value children under that adverb's name; any other
          // child keyword is ignored.
          ParseKeyword adverb, value;
          adverb = advSpace.GetChild();
          while( adverb != null )
          {
            if( adverb.Equals( "Adverb" ) )
            {
              m_advSpace.AddAdverb( adverb.GetSParam( 0 ) );
              value = adverb.GetChild();
              while( value != null )
              {
                if( value.Equals("Value") )
                  m_advSpace.AddValue( adverb.GetSParam( 0 ), value.GetSParam( 0 ) );
                value = value.GetNext();
              }
            }
            adverb = adverb.GetNext();
          }
        }

// Read the Activity graph description
	public void LoadActivityGraph( ParseKeyword actGraph )
	{
          // Each Verb is built from its children and appended. A Transition's first param names
          // its source verb and its second the destination verb, and the transition also takes the
          // destination's name.
          ParseKeyword object, attrib;
          object = actGraph.GetChild();
          while( object != null )
          {
            if( object.Equals( "Verb" )       )
            {
              Verb          verb  = new Verb();
              String         sName = object.GetSParam(0);

              verb.SetName( sName );
              attrib = object.GetChild();
              while( attrib != null )
              {
                if( attrib.Equals("StartAnimations") )
                  verb.SetStartAnimations( ReadAnims( attrib ) );
                if( attrib.Equals("InnerAnimations") )
                  verb.SetInnerAnimations( ReadAnims( attrib ) );
                if( attrib.Equals("EndAnimations") )
                  verb.SetEndAnimations( ReadAnims( attrib ) );
                if( attrib.Equals("Sounds")             )
                  verb.SetSounds( ReadSounds( attrib ) );
                if( attrib.Equals("Stable") )
                  verb.m_bStable = attrib.GetIParam( 0 )!=0;
                if( attrib.Equals("MorphTime") )
                  verb.m_fMorphTime=attrib.GetFParam( 0 );
                if( attrib.Equals("AngleSpeed")     )
                  verb.m_AngleSpeed = attrib.GetFParam( 0 );
                if( attrib.Equals("Physics")          )
                {
                  verb.m_bPhysic   = attrib.GetIParam( 0 )!=0;
                  verb.m_nPhysicType = attrib.GetIParam( 1 );
                }
                attrib = attrib.GetNext();
              }
              AddVerb( verb );
            }
            if( object.Equals("Transition") )
            {
              Transition cTrans = new Transition();
              String         sSource, sName;
              sSource = object.GetSParam( 0 );
              sName   = object.GetSParam( 1 );
              // GetVerb gives null for a name not yet defined, so the destination Verb must come
              // earlier in the graph to be linked.
              cTrans.SetVerb (  GetVerb( sName) );
              cTrans.SetName( sName );
              cTrans.SetPredecessor( sSource );
              attrib = object.GetChild();
              while( attrib != null )
              {
                if( attrib.Equals("Animations") )
                  cTrans.SetAnimations( ReadAnims( attrib ) );
                if( attrib.Equals("Sounds") )
                  cTrans.SetSounds( ReadSounds( attrib ) );
                if( attrib.Equals("Probability")       )
                  cTrans.m_fProbability = attrib.GetFParam(0 );
                if( attrib.Equals("MorphTime")     )
                  cTrans.m_fMorphTime=attrib.GetFParam( 0 );
                if( attrib.Equals("Physics")     )
                {
                  cTrans.m_bPhysic      = attrib.GetIParam( 0 )!=0;
                  cTrans.m_nPhysicType  = attrib.GetIParam( 1 );
                }
                attrib = attrib.GetNext();
              }
              AddTransition( cTrans );
              // The source verb must already be in m_verbs, because the result of GetVerb is used
              // directly to attach the transition.
              Verb cV = GetVerb( sSource );
              cV.AddTransition( cTrans );
            }
            object = object.GetNext();
          }
        }

// Load the animations and their specialisation for one verb (or transition)
	MediaList ReadAnims( ParseKeyword animNode )
	{
          ParseKeyword    node, subnode;
          MediaList        animations = new MediaList();
          Animation       anim;
          Context         context;
          // Context size is the adverb space's dimension at this moment, so adverbs added later do
          // not enlarge these contexts.
          int              nSizeContext = m_advSpace.GetDimension();
            node = animNode.GetChild();
            while ( node != null )
            {
              if( node.Equals("Animation") )
              {
                // Each Animation gets its own context, filled from Context children as (adverb,
                // value) pairs, plus optional Speed and Frequency; children of animNode that are
                // not Animation are skipped.
                anim = new Animation( node.GetSParam( 0 ) );
                // Read contextual parameters of animation and insert them into the context
                context = new Context( nSizeContext );
                subnode = node.GetChild();
                while ( subnode != null )
                {
                	if ( subnode.Equals("Context") )
                  context.SetValue( subnode.GetSParam( 0 ), subnode.GetSParam( 1 ), m_advSpace );
			if ( subnode.Equals("Speed") )
                          anim.m_fSpeed = subnode.GetFParam( 0 );
			if ( subnode.Equals("Frequency") )
                          anim.m_fFrequency = subnode.GetFParam( 0 );
		subnode = subnode.GetNext();
                }
		anim.SetPattContext( context );
		animations.AddObject( anim );
                    }
		node = node.GetNext();
            }
            return animations;
        }

// Load the sounds and their specialisation for one verb (or transition)
	MediaList ReadSounds( ParseKeyword soundNode )
	{
          ParseKeyword    node, subnode;
          MediaList        sounds = new MediaList();
          Sound           sound;
          Context         context;
          int     nSizeContext = m_advSpace.GetDimension();
              node = soundNode.GetChild();
            while ( node != null )
            {
              if( node.Equals("Sound") )
              {
                // Follows the same structure as ReadAnims; Length, RangeMin, RangeMax, Pause and
                // Cyclic set the sound's fields, and a nonzero Cyclic means true.
                sound       = new Sound( node.GetSParam( 0 ) );
                // Read contextual parameters of sound and insert them into the context
                context = new Context(nSizeContext);
                subnode = node.GetChild();
                while ( subnode != null )
                {
                  if ( subnode.Equals("Context") )
                  {
                    for ( int c = 0; c < nSizeContext; c++ )
                      context.SetValue( subnode.GetSParam( 0 ), subnode.GetSParam( 1 ), m_advSpace );
                  }
                  if ( subnode.Equals("Length") )
                    sound.m_fLength = subnode.GetFParam( 0 );
                  if ( subnode.Equals("RangeMin") )
                    sound.m_fRangeMin = subnode.GetFParam( 0 );
                  if ( subnode.Equals("RangeMax") )
                    sound.m_fRangeMax = subnode.GetFParam( 0 );
                  if ( subnode.Equals("Pause") )
                    sound.m_fPause = subnode.GetFParam( 0 );
                  if ( subnode.Equals("Cyclic") )
                    sound.m_bIsCyclic = subnode.GetIParam( 0 )!=0;
                  subnode = subnode.GetNext();
                }
                sound.SetPattContext( context );
                sounds.AddObject( sound );
              }
              node = node.GetNext();
            }
            return sounds;
        }

// Add a verb to the list

	public void AddVerb( Verb verb )
        {
          m_verbs.addElement( verb );
        }

// Add a transition to the list
	public void AddTransition( Transition trans )
	{
          m_transitions.addElement( trans );
        }

// Return a verb from its name
	public Verb GetVerb( String sName )
	{
          // Linear search that returns the first verb whose name equals sName, or null.
          int nNat = -1;
          int nSize = m_verbs.size();
          for (int i = 0; i < nSize; i++) {
            Verb verb = (Verb) m_verbs.elementAt(i);
            if (sName.equals(verb.GetName())) {
              nNat = i;
              break;
            }
          }
          if (nNat == -1)
            return null;
          else
            return (Verb) m_verbs.elementAt(nNat);

        }


        /**
         * Only an empty list yields null; any other index goes straight to elementAt, which throws
         * when it is out of range.
         */
        public Verb        GetVerb( int nIndex )
        {
          if( m_verbs.size() > 0 )
            return (Verb) m_verbs.elementAt( nIndex );
          else
            return null;
        }


// Return a transition from its verb source and verb destination
	public Transition GetTransition( String sSource, String sDest )
	{
          // Returns the first transition whose predecessor is sSource and whose name is sDest, so
          // (Walk, Run) matches the entry read as Transition("Walk","Run"); returns null if none
          // matches.
          int nNat = -1;
          String sCurrSource;
          String sCurrDest;
          int nSize = m_transitions.size();
          for (int i = 0; i < nSize; i++) {
            Transition trans = (Transition) m_transitions.elementAt(i);
            sCurrSource  = trans.GetPredecessor();
            sCurrDest    = trans.GetName();
            if (sCurrSource.equals(sSource) && sDest.equals(sCurrDest))
            {
              nNat = i;
              break;
            }
          }
          if (nNat == -1)
            return null;
          else
            return (Transition) m_transitions.elementAt(nNat);

        }

	/**
	 * As with GetVerb(int), only an empty list yields null, and an out-of-range index makes
	 * elementAt throw.
	 */
	public Transition GetTransition( int nIndex )
        {
          if( m_transitions.size() > 0 )
            return (Transition) m_transitions.elementAt( nIndex );
          else
            return null;
        }

	public int GetVerbCount()
        {
          return m_verbs.size();
        }

	public int GetTransCount()
        {
          return m_transitions.size();
        }

	/**
	 * These null initializers run before the constructor body, which then sets both fields to new
	 * vectors.
	 */
	java.util.Vector m_verbs=null   ;      // The list of verbs
	java.util.Vector m_transitions=null ;  // The list of transitions



	/**
	 * Logs the adverb space, or a note that there is none, then every verb and every transition.
	 */
	void Show()
	{
          int i;
          if( m_advSpace != null ) m_advSpace.Show(); else GameObject.LogLine( " No adverb space " );
          GameObject.LogLine( "VERBS : " );
          for( i = 0; i < m_verbs.size(); i++ )
          {
            Verb cVerb = (Verb) m_verbs.elementAt( i );
            cVerb.Show();
          }
          GameObject.LogLine( "TRANSITIONS : " );
          for( i = 0; i < m_transitions.size(); i++ )
          {
            Transition cTrans = (Transition) m_transitions.elementAt( i );
            cTrans.Show();
          }
        }

/**
 * Deletes the adverb space, every transition and every verb, then nulls the fields. After this,
 * any method that touches m_verbs or m_transitions throws NullPointerException.
 */
void delete()
{
  if( m_advSpace != null ) m_advSpace.delete();
  m_advSpace = null;

  if( m_transitions != null )
  {
    for( int i = 0; i < m_transitions.size(); i++ )
      ((Transition) m_transitions.elementAt( i )).delete();
    m_transitions.removeAllElements();
    m_transitions = null;
  }
  if( m_verbs != null )
  {
    for( int i = 0; i < m_verbs.size(); i++ )
      ((Verb) m_verbs.elementAt( i )).delete();
    m_verbs.removeAllElements();
    m_verbs = null;
  }
}

}
