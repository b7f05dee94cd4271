/**
 * Keeps an ordered list of media objects and picks the one whose context pattern best fits a given
 * context. FindBest scores each object with CheckContext, where -1 means the object cannot be
 * used. Show logs every entry with its pattern. delete releases each object's pattern and then
 * sets the list to null, so delete must be the last call made on the list.
 */
public class MediaList
{
	protected java.util.Vector m_objects = new java.util.Vector();

	MediaList (){};

	public void AddObject (MediaObject object)
	{
		m_objects.addElement (object);
	}

	public MediaObject GetObject (int nIndex)
	{
		return  (MediaObject)m_objects.elementAt (nIndex);
	}

	public int GetSize ()
	{
		return  m_objects.size ();
	}

////////////////////////////////////////////////////////////////////////////////////////
//	Each object in the MediaList contains a pattern, that describes it's context. 
//	FindBest function finds the best object according to the context
////////////////////////////////////////////////////////////////////////////////////////
	public MediaObject FindBest (Context currContext)
	{
		int nIndMax = 0;
		int nValueMax = -1;
		int	nSize = m_objects.size ();

		for (int i = 0; i < nSize; i++)
		{
			MediaObject object = (MediaObject)m_objects.elementAt (i);
			int nTmp = object.CheckContext (currContext);
			// The strict comparison keeps the first object on a tie; for example, scores 2, 3, 3
			// pick index 1.
			if (nValueMax < nTmp)
			{
				nValueMax = nTmp;
				nIndMax = i;
			}
		}
		// nValueMax stays -1 when the list is empty or every object returned -1, so null means
		// that nothing fits.
		if (nValueMax == -1)
		{
			return  null;
		}
		else
		{
			return (MediaObject)m_objects.elementAt (nIndMax);
		}
	}
////////////////////////////////////////////////////////////////////////////////////////
	public int GetMatching (int nIndex, Context currContext)
	{
		return GetObject (nIndex).CheckContext (currContext);
	}

////////////////////////////////////////////////////////////////////////////////////////
	void Show ()
	{
		if (m_objects == null)
		{
			GameObject.LogLine ("   - null ");
			return;
		};
		for (int i = 0; i < m_objects.size (); i++)
		{
			MediaObject cBuffer = (MediaObject)m_objects.elementAt (i);
			GameObject.LogLine ("       - " + cBuffer.m_sName + "  Context: ");
			cBuffer.m_pattContext.Show ();
		};
	};
	void delete ()
	{
		if (m_objects != null)
		{
			for (int i = 0; i < m_objects.size (); i++)
			{
				((MediaObject)m_objects.elementAt (i)).delete ();
			}

			m_objects.removeAllElements ();
			m_objects = null;
		};
	};
};
