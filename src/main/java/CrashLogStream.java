import java.io.OutputStream;

public class CrashLogStream extends OutputStream
{

	int nPos = 0; 
	/**
	 * Bytes are buffered and sent in blocks of 255, or earlier on flush.
	 */
	byte [] aStream = new byte[255];
    public native void WriteToCrashLog(  byte [] aData, int nLength ); 

	// write the given bytes to the crash log from the java side
    public void WriteToCrashLog2( byte []tab, int nPos )
    {
		StringBuffer sTextToWrite = new StringBuffer(nPos);
		for( int i=0; i< nPos; i++ )
		 {
			// Appends each byte as a decimal number, not as a character.
			sTextToWrite.append( tab[i] );
		 } 
		   
	    GameObject.CrashLogInfo( sTextToWrite.toString() + "\n" );
    }
	
	public void flush()
	{
		if( nPos != 0 ) 
		{
			WriteToCrashLog( aStream ,nPos);
			nPos = 0;
		} 
	}
	public void write( int b )
  	{
  		// save all stream data in array 
  		aStream[nPos++] = (byte)b;
		if( nPos == 255 )
		{
			flush();
		}
    } 
}
