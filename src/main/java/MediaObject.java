/**
   Each media object contains it's file name and context pattern
 */

public class MediaObject
{
	String m_sName;

	MediaObject (String sName)  { m_sName = sName; };

	public String GetName ()
	{
		return  m_sName;
	}

//	Pattern for target context in RALLY GAME
//	Sets the context for which current media-object is valid/useful (for example for game situation "look back"  the object contains English voice "Look back" )
	public void SetPattContext (Context context)
	{
		// Copies values one by one into a fresh Context so the pattern keeps its own storage with
		// the same dimension.
		int	 nSize = context.GetDimension ();
		m_pattContext = new Context (nSize);
		for (int i = 0; i < nSize; i++)
		{
			m_pattContext.SetValue (i, context.GetValue (i));
		}
	};

//	A helper function for FindBest implementation
//	If Context is valid for this MediaObject, it returns the number of matching parameters, where
//	MediaObject can be used, else if this MediaObject can't be used in this context, it returns -1
	public int CheckContext (Context context)
	{
		int nCount = 0;
		// Loops over the given context's dimension, so the pattern must have at least that many
		// values or GetValue is indexed past its end.
		int	 nSize = context.GetDimension ();

		for (int i = 0; i < nSize; i++)
		{
			String sValueContext = context.GetValue (i);
			String sValuePattern = m_pattContext.GetValue (i);
			// "Any" matches every value and adds nothing to the score, so specific matches rank
			// higher than wildcards.
			if (sValuePattern.equals ("Any") )
				continue;
			// "No_defined" matches only a context value that is also "No_defined", and such a
			// match does not add to the score either.
			if (sValuePattern.equals ("No_defined") )
			{
//	object can be used in any context, where the value of this parameter is not defined
				if (!sValueContext.equals ("No_defined") )
				{
					nCount = -1;
					return  nCount;
				}
				continue;
			}

			if (!sValuePattern.equals (sValueContext) )
			{
				nCount = -1;
				return  nCount;
			}
			// Only exact matches of a concrete value add to the score; e.g. pattern
			// {"Any","Rain","Night"} against context {"Day","Rain","Night"} scores 2.
			nCount++;
		}
		return  nCount;
	};

	public Context GetContext ()
	{
		return  m_pattContext;
	}

	/**
	 * Stays null until SetPattContext is called; CheckContext and MediaList.Show dereference it.
	 */
	Context m_pattContext = null;

	void delete ()
	{
		if (m_pattContext != null)
			m_pattContext.delete ();
		m_pattContext = null;
	}
};
