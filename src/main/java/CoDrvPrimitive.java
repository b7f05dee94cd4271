/**
 * Base step of spoken driving notes: Execute records the reader, HasFinished is immediately true,
 * Cancel does nothing.
 */
public class CoDrvPrimitive {
	CoDrvReader	m_Reader=null;
	
	public void Execute(final CoDrvReader reader)
	{
		m_Reader = reader;
	}
	public void Cancel() {}
	public boolean HasFinished()
	{
		return true;
	}
	
};
