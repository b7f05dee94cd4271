/**
 * Pairs a file name with a float result; the FileChunk constructor reads an encoded string and
 * then a float, the same order Save writes them.
 */
class HighScore
{
	String m_sFileName = "";
	float m_fResult = 0;
	HighScore(String sFileName, float fTime)
	{
		m_sFileName = sFileName;
		m_fResult = fTime;
	}
	HighScore(FileChunk cFC)
	{
		m_sFileName = cFC.LoadStringEnc();
		m_fResult = cFC.LoadFloat();
	}
	void Save(FileChunk cFC)
	{
		cFC.SaveStringEnc(m_sFileName);
		cFC.SaveFloat(m_fResult);
	}
}
