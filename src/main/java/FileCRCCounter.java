/**
 * Holds a file name and a start/end position pair and computes the CRC32 of that span through
 * GameObject.FileCRC32; -1 marks unset values.
 */
public class FileCRCCounter
{
    String  			sFileName;
    int     			iStartPos;
    int    				iEndPos;
    int					iFileID;

	public FileCRCCounter()
	{
		sFileName=null;
		iStartPos=-1;
		iEndPos=-1;
		iFileID=-1;
	}

	public void Set(String sFileNameIn, int iStartPosIn, int iEndPosIn)
	{
		sFileName=sFileNameIn;

		SetStartEnd(iStartPosIn,iEndPosIn);
	}

	public void SetStartEnd(int iStartPosIn, int iEndPosIn)
	{
		// Reversed bounds are swapped, so (100, 20) stores 20..100, but an end of -1 is kept as
		// given, e.g. (5, -1).
		if(iStartPosIn>=iEndPosIn && iEndPosIn!=-1)
		{
			iStartPos=iEndPosIn;
			iEndPos=iStartPosIn;			
		}
		else
		{
			iStartPos = iStartPosIn;
			iEndPos = iEndPosIn;
		}
	}

	public String GetFileName()
	{return sFileName;}

	public int GetStartPos()
	{return iStartPos;}

	public int GetEndPos()
	{return iEndPos;}

	public int Count()
	{
		return GameObject.FileCRC32(sFileName,iStartPos,iEndPos);
	}

	public void SetFileID(int iID)
	{
		iFileID=iID;
	}

	public int GetFileID()
	{return iFileID;}

}
